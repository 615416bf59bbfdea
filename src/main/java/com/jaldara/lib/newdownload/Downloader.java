package com.jaldara.lib.newdownload;

import com.jaldara.lib.download.FileDownloadListener;

/**
 * 
 * 新下载的Downloader，用来代表一个下载器
 */
public interface Downloader<T> {
    /**
     * 设置下载的外链地址
     */
    void setUrl(String url);

    /**
     * 获取当前下载的外链地址
     */
    String getUrl();

    /**
     * 获取默认下载的外链地址
     */
    String getDefaultUrl();

    /**
     * 设置默认下载外链地址
     */
    void setDefaultUrl(String defaultUrl);
    
    /**
     * 启动下载
     */
    void start();
    
    /**
     * 停止下载
     */
    void stop();
    
    /**
     * 取消下载
     */
    void cancel();

    /**
     * 下载器是否在下载中
     * 
     * <p>
     * 返回true，表示下载器正在下载中，返回false，表示下载器没有处于下载状态
     * </p>
     */
    boolean isRunning();

    /**
     * 下载是否遇到错误了
     */
    boolean isError();
    
    /**
     * 获取当前的错误码
     */
    int getErrorCode();
    
    /**
     * 设置下载器的下载长度
     */
    void setContentLength(long length);
    
    /**
     * 返回当前下载器所指向的最终下载外链的文件大小
     */
    long getContentLength();
    
    /**
     * 返回当前下载器所指向的最终下载外链的已下载文件大小
     */
    long getCurrrentLength();
    
    /**
     * 设置下载进度更新的频率
     */
    void setUpdateRate(long rate);
    
    /**
     * 设置下载文件存放的磁盘类型
     */
    void setDriveType(int driveType);
    
    /**
     * 获取下载文件存放的磁盘类型
     */
    int getDriveType();
    
    /**
     * 设置文件保存路径
     */
    void setSavePath(String filePath);
    
    /**
     * 设置下载器监听
     */
    void setListener(FileDownloadListener<T> listener);
}
