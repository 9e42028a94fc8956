/*
 * Stores a boolean setting on disk with no file contents: the file's presence alone means the
 * value is the opposite of the default given at construction. The file sits at the app's private
 * "daemon" dir under mpswitch/<name>, so each name is its own switch and the value survives
 * restarts. getValue and setValue go through the private file helpers, which reuse the public
 * static file utilities below.
 */
package com.cs.bd.daemon.util;

import android.content.Context;

import java.io.File;

/**
 * 开关，通过文件是否存在记录与默认值相反的值
 */
public class MpSwitch {
    private boolean mDefValue;

    private String mName;

    private String mFilePath;

    public MpSwitch(Context context, String name, boolean defValue) {
        mName = name;
        mDefValue = defValue;
        // With a null context mFilePath stays null. isFileExist then catches the failure from new
        // File(null) and reports false, so getValue returns the default. setValue does nothing,
        // since both helpers return early on a null path.
        if (context != null) {
            mFilePath = context.getDir("daemon", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "mpswitch"
                    + File.separator + mName;
        }
    }

    /**
     * 获取开关值 true 开 false 关
     */
    public boolean getValue() {
        // Example: with default true, a present file gives true != true, which is false; an absent
        // file gives true.
        return mDefValue != isFileExist();
    }

    /**
     * 设置开关值
     */
    public void setValue(boolean value) {
        if (mDefValue == value) {
            // 恢复默认值
            deleteFile();
        } else {
            // 通过文件记录与默认值相反的值
            createFile();
        }
    }

    private boolean isFileExist() {
        return isFileExist(mFilePath);
    }

    private void createFile() {
        createNewFile(mFilePath, true);
    }

    private void deleteFile() {
        delFile(mFilePath);
    }

    public static boolean isFileExist(String path) {
        boolean exist = false;
        try {
            exist = new File(path).exists();
        } catch (Exception e) {
        }
        return exist;
    }

    /**
     * 创建文件
     * <p>
     * 如果notRecreate为false且文件存在 删除后重新创建
     * <p>
     * 如果文件所在的文件夹不存在 创建文件夹
     * <p>
     * return 创建失败 或者 路径不是文件 返回null
     */
    public static File createNewFile(String filePath, boolean notRecreate) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!notRecreate) {
            if (file.exists()) {
                file.delete();
            }
        }
        // With notRecreate true an existing file is kept as is. Creation errors are only printed;
        // the checks below decide the result.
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
            // A directory at the path yields null even though it exists.
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 删除文件 或者递归删除文件夹
     */
    public static void delFile(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                int length = (files == null ? 0 : files.length);
                // Each child directory is emptied recursively before its own delete, since
                // File.delete fails on a non-empty directory.
                for (int i = 0; i < length; i++) {
                    // 递归
                    if (files[i].isDirectory()) {
                        delFile(files[i].getAbsolutePath());
                    }
                    files[i].delete();
                }
                file.delete();
            }
        }
    }
}
