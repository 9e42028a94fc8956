/*
 * Gives mutual exclusion between processes through OS file locks, taken on a channel over a file
 * that is created on demand, missing parent folders included. lock blocks until the lock is
 * granted, while tryLock returns at once; both return null on any failure. A returned FileLock
 * keeps its stream open, so the caller must pass it to release, which closes the channel. isLocked
 * probes a path by taking the lock and dropping it straight away.
 */
package com.cs.bd.daemon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 进程锁
 *
 */
public class ProcessLock {

    /**
     * 文件锁
     *
     * @return 加锁成功返回FileLock不为空 加锁失败时为null
     */
    public static FileLock lock(String filePath) {
        try {
            File file = createNewFile(filePath, true);
            if (file == null) {
                return null;
            }
            FileOutputStream fos = new FileOutputStream(file);
            FileChannel channel = fos.getChannel();
            // FileChannel.lock waits until no other process holds the lock on this file, so this
            // call may block indefinitely.
            FileLock lock = channel.lock();
            if (lock.isValid()) {
                return lock;
            }
        } catch (Exception e) {
            LogUtils.w("matt", "error-->", e);
        }
        return null;
    }

    /**
     * 尝试文件锁 和@lock的区别就在于不会堵塞 失败后返回null
     *
     * @return 加锁成功返回FileLock不为空 加锁失败时为null
     */
    public static FileLock tryLock(String filePath) {
        if (LogUtils.sIsLog) {
            LogUtils.d("matt", "ProcessLock::tryLock-->filePath:" + filePath);
        }
        try {
            File file = createNewFile(filePath, true);
            if (file == null) {
                LogUtils.d("matt", "ProcessLock::tryLock-->failed, file == null");
                return null;
            }
            // FileOutputStream opens the file for writing and truncates it; the file holds no
            // data, so only the lock on it matters.
            FileOutputStream fos = new FileOutputStream(file);
            FileChannel channel = fos.getChannel();
            // tryLock returns null while another process holds the lock; the stream is closed then.
            FileLock lock = channel.tryLock();
            if (lock != null && lock.isValid()) {
                LogUtils.d("matt", "ProcessLock::tryLock-->success, FileLock is valid!");
                return lock;
            }
            fos.close();
        } catch (Exception e) {
            LogUtils.w("matt", "error-->", e);
        }
        LogUtils.d("matt", "ProcessLock::tryLock-->failed, end");
        return null;
    }

    /**
     * 释放锁
     */
    public static void release(FileLock lock) {
        // Null or already released locks are ignored, so calling release twice does nothing.
        // Closing the lock's channel releases the lock and closes the stream under it.
        if (lock != null && lock.isValid()) {
            try {
                lock.channel().close();
            } catch (IOException e) {
                LogUtils.w("matt", "error-->", e);
            }
        }
    }

    /**
     * 检测文件是否已经加锁
     *
     * @return false未加锁 true已经加锁
     */
    public static boolean isLocked(String filePath) {
		
		if(LogUtils.sIsLog){
			LogUtils.d("matt", "ProcessLock::isLocked-->filePath:" + filePath);
		}
        // 1、试图加锁
		FileLock lock = tryLock(filePath);
        // Getting the lock proves no other process held it, so it is dropped at once and the path
        // counts as unlocked.
        if (lock != null) { //说明当前进程的锁成功了
            try { //则释放了锁，并返回false
                lock.channel().close();
            } catch (IOException e) {
                LogUtils.w("matt", "error-->", e);
            }
			LogUtils.d("matt", "ProcessLock::isLocked-->locked : false, try Lock failed!");
            return false;
        }
        
        // 2、加锁失败，再次判断；如果文件已经存在，则代表已经被其他进程加锁了，返回true
        boolean isFileExist = isFileExist(filePath);
		// tryLock also returns null when the file cannot be created, so an existing file here is
		// read as held by another process, and a missing file as not locked.
		LogUtils.d("matt", "ProcessLock::isLocked-->locked : " + isFileExist);
        return isFileExist;
      
    }

    /**
     * Same logic as MpSwitch.createNewFile: returns the file only if the path ends up as a regular
     * file, creating missing parent folders; with notRecreate false an existing file is deleted
     * first.
     */
    private static File createNewFile(String filePath, boolean notRecreate) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!notRecreate) {
            if (file.exists()) {
                file.delete();
            }
        }
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (file.exists()) {
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Any exception, such as from a null path, is treated as the file not existing.
     */
    private static boolean isFileExist(String filePath) {
        boolean exist = false;
        try {
            exist = new File(filePath).exists();
        } catch (Exception e) {
        }
        return exist;
    }

}
