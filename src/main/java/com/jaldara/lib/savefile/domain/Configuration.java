package com.jaldara.lib.savefile.domain;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * The description entry of a .gsv file: a UTF-8 properties text naming the game and describing the
 * save.
 */
public class Configuration {

	/** Name of the entry in the .gsv archive. */
	public static final String ENTRY = "description.properties";

	/**
	 * Keys missing from the text read back as null, except versionCode (-1) and dateTimeMillis
	 * (0).
	 */
	private final Properties properties = new Properties();

	private Configuration() {
	}

	/** The description of the save file. */
	public Configuration(SaveFile sf) {
		put("packageName", sf.getPackageName());
		put("appName", sf.getAppName());
		put("versionName", sf.getVersionName());
		put("versionCode", String.valueOf(sf.getVersionCode()));
		put("title", sf.getTitle());
		put("description", sf.getDescription());
		put("author", sf.getAuthor());
		put("model", sf.getModel());
		put("dateTimeMillis", String.valueOf(sf.getDateTimeMillis()));
	}

	private void put(String key, String value) {
		// Null values are skipped because Properties rejects them.
		if (value != null) {
			properties.setProperty(key, value);
		}
	}

	/** The description in the stream, or null when it names no game. */
	public static Configuration read(InputStream in) throws IOException {
		Configuration configuration = new Configuration();
		// Read through a UTF-8 reader, matching write, instead of the ISO-8859-1 that
		// load(InputStream) assumes.
		configuration.properties.load(new InputStreamReader(in, "UTF-8"));
		// A missing or empty packageName means the entry is not a save description.
		return configuration.getPackageName().length() == 0 ? null : configuration;
	}

	public void write(OutputStream out) throws IOException {
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		// store always adds a timestamp comment line; the null comment adds nothing else.
		properties.store(writer, null);
		// Flushed but not closed, so the zip stream stays open for the next entry.
		writer.flush();
	}

	public String getPackageName() {
		return properties.getProperty("packageName", "");
	}

	/** Copies the description into the save file. */
	public void fill(SaveFile sf) {
		sf.setPackageName(getPackageName());
		sf.setAppName(properties.getProperty("appName"));
		sf.setVersionName(properties.getProperty("versionName"));
		// A non-numeric value throws NumberFormatException.
		sf.setVersionCode(Integer.parseInt(properties.getProperty("versionCode", "-1")));
		sf.setTitle(properties.getProperty("title"));
		sf.setDescription(properties.getProperty("description"));
		sf.setAuthor(properties.getProperty("author"));
		sf.setModel(properties.getProperty("model"));
		sf.setDateTimeMillis(Long.parseLong(properties.getProperty("dateTimeMillis", "0")));
	}
}
