/*
 * Deletes queued directories on a background thread and reports to an OnDeleteListener. Paths are
 * added with addDir, then delete() or deleteForReceiver() starts a thread reading the shared list,
 * which neither clears. delete() tries a shell rm -r per entry and falls back to recursive Java
 * deletion. deleteForReceiver() flattens each tree into files and directories and deletes them one
 * at a time with progress calls.
 */
package com.jaldara.gamehelper.installer;

import android.os.Environment;
import android.util.Log;

import com.jaldara.gamehelper.clean.utils.FileUtils;
import com.jaldara.lib.installer.mount.CmdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDeleter {

	

	public interface OnDeleteListener {
		public void onDelete(int progress);
		
		public void onProgress(int total);
				
		public void onProgress(int total,int progress,int size);
		
		public void onDeleted(List<File> files);
	}

	private List<File> lists = new ArrayList<File>();
	private OnDeleteListener listener;

	public FileDeleter(OnDeleteListener listener) {
		this.listener = listener;
	}

	public void addDir(File dir) {
		lists.add(dir);
	}

	public void addDir(String dir) {
		lists.add(new File(dir));
	}

	/**
	 * 删除目录
	 */
	public void delete() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < lists.size(); i++) {
					if (listener != null) listener.onDelete(i);
					if (!FileUtils.containPath(lists.get(i)
							.getAbsolutePath())) {
						ArrayList<String> cmds = new ArrayList<String>();
						cmds.add("rm -r "
								+ shellQuote(lists.get(i).getAbsolutePath()));
						int code = CmdUtils.execute(cmds);
						Log.i("mzw_cmd_delete", "code:" + code);
						// A non-zero exit code falls back to deleteDir; onDeleted then receives
						// the queued list, not what was actually removed.
						if (code != 0) {
							deleteDir(lists.get(i));
						}
					}
				}
				if (listener != null) listener.onDeleted(lists);
			}
		}).start();

	}
	
	
	public void deleteForReceiver(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				List<File> list=null;
				for(File file:lists){
					//需要处理的额路径
					if(!unableDelete(file.getAbsolutePath())){
						// Files come first and directories last, because File.delete only removes
						// a directory once it is empty.
						list=getFiles(list, file.getAbsolutePath());
						List<File> dirs=getFilesDir(null,file.getAbsolutePath());
						Collections.reverse(dirs);//翻转使子目录先于父目录删除
						list.addAll(dirs);
					}
				}
				if(list==null){
					list=new ArrayList<File>();
				}
				
				// progress counts from 1, so the last call reports all items; an empty list goes
				// straight to onDeleted.
				int len=list.size(),progress=0;
				for(File file:list){
					progress++;
					listener.onDelete(progress);
					listener.onProgress(list.size(),progress, len);
					file.delete();
				}
				listener.onDeleted(lists);
			}
		}.start();
		
	}

	
	public void deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteDir(f);
				}
			}
		}
		dir.delete();
	}

	
	private static String shellQuote(String arg) {
		// Single quotes keep spaces and shell characters literal; an embedded quote becomes '\''
		// so a'b turns into 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private static boolean unableDelete(String dir){
		boolean unableDelete=false;
		String root=Environment.getExternalStorageDirectory().getPath();
		dir=dir.toLowerCase();
		if(dir.equals(root)||dir.equals(root+File.separator+"android"+File.separator+"data")||dir.equals(root+File.separator+"android"+File.separator+"obb")){
			unableDelete=true;
		}
		return unableDelete;
	}
	
	/**
	 * Collects every non-directory below dir, depth first; dir itself is added when it is not a
	 * directory, even if it does not exist.
	 */
	public static List<File> getFiles(List<File> list,String dir){
		if(list==null){
			list=new ArrayList<File>();
		}
		File file=new File(dir);	
		if(file.isDirectory()){
			File[] childrenFiles=file.listFiles();			
			if(childrenFiles!=null){
				for(File childrenFile:childrenFiles){
					getFiles(list, childrenFile.getAbsolutePath());
				}
			}
		}else{
			list.add(file);
		}
		return list;
	}
	
	/**
	 * Collects only directories, in pre-order with each parent before its children.
	 */
	public static List<File> getFilesDir(List<File> list,String dir){
		if(list==null){
			list=new ArrayList<File>();
		}
		File file=new File(dir);	
		if(file.isDirectory()){
			list.add(file);
			File[] childrenFiles=file.listFiles();
			if(childrenFiles!=null){
				for(File childrenFile:childrenFiles){
					getFilesDir(list, childrenFile.getAbsolutePath());
				}
			}
		}
		return list;
	}
}
