package com.jaldara.lib.download;

/**
 * Listener type of a {@code Downloader} of T; the downloader reports to it.
 */
public interface FileDownloadListener<T> {
}
