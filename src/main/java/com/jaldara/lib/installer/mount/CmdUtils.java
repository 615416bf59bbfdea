package com.jaldara.lib.installer.mount;

import com.jaldara.lib.utils.RootUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Runs shell commands, as root when the device allows it.
 */
public class CmdUtils {

	/** Runs the commands in one shell and returns its exit code (that of the last command), -1 when no shell starts. */
	public static int execute(List<String> cmds) {
		try {
			// stderr is merged into stdout, so a single read drains both and the shell cannot
			// block on a full pipe.
			Process process = new ProcessBuilder(RootUtils.haveRoot() ? "su" : "sh").redirectErrorStream(true).start();
			OutputStream out = process.getOutputStream();
			for (String cmd : cmds) {
				out.write((cmd + "\n").getBytes("UTF-8"));
			}
			// exit and closing stdin let the shell end, so waitFor returns.
			out.write("exit\n".getBytes("UTF-8"));
			out.close();
			InputStream in = process.getInputStream();
			// The output is discarded but read to its end before waiting.
			while (in.read() != -1) {
			}
			return process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
