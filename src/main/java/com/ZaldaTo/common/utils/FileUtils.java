/*
 * Static file helpers for an Android app: serializing objects to and from files, copying bundled
 * raw, asset and classpath resources into the app's files directory, creating folders, unzipping
 * archives from a path or a stream, and keeping a daily crash-log folder under ERR_PATH. The copy
 * methods share one rule: a destination that already exists with nonzero length counts as done and
 * is not rewritten, and the shorter overloads pick that destination through generateDstFile. Both
 * unzip entry points send every entry through unZipEntry, which first has checkEntryInsideDir
 * confirm that the entry resolves inside the target folder. The log helpers work as a group:
 * writeErrorFile appends to one file per day, checkErrorFiles reports whether any exist,
 * filterErrorFiles prunes the folder, and zipFile with zip packs a file or folder into an archive.
 * Many methods log or print a failure and return false, null or an empty string instead of
 * throwing.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 获取SD卡路径
     */
    public static final String IXSATRO_PATH = "/sdcard//";

    /**
     * 崩溃异常文件的存放路径
     */
    public static final String ERR_PATH = "/sdcard//.error/";

    /**
     * 打包发送前是否有需要发送的错误log文件的后缀
     */
    private static final String ERROR_FILE_ENDS = "_error.txt";

    /**
     * 错误日志压缩文件的后缀
     */
    public static final String ZIP_FILE_ENDS = "_error.zip";

    /**
     * 根据时间戳与格式生成文件名
     *
     * @param time [时间戳]
     * @param type [样式]
     * @return context [生成后的文件名]
     */
    public static String getTimeFileName(long time, String type) {

        // Stays empty when the pattern is rejected or formatting fails, so callers receive ""
        // instead of an exception.
        String context = "";

        try {
            // A pattern such as "yyyyMMdd" yields an eight-digit name; an invalid pattern makes
            // this constructor throw IllegalArgumentException, which the empty catch swallows.
            SimpleDateFormat sdf = new SimpleDateFormat(type);

            // The time is epoch milliseconds and is rendered in the default time zone of
            // SimpleDateFormat.
            Date dt = new Date(time);

            context = sdf.format(dt);

        } catch (Exception e) {
        }

        return context;

    }

    /**
     * 将Object对象保存为临时文件，要求该对象已经实现了Serializable接口
     *
     * @param filePath
     * @param object
     * @return boolean
     */
    public static boolean objectToFile(String filePath, Object object) {
        /*
         * 创建文件夹
		 */
        if (!makeDirs(filePath)) {
            // makeDirs fails when the path has no folder part, e.g. "data.bin" or "/data.bin", so
            // nothing is written and false is returned.
            LogUtils.d(TAG, "filePath is invalid." + " [" + filePath + "]");
            return false;
        }

        /*
         * 写入文件
		 */
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file at this path, so a previously saved
            // object is replaced, not appended to.
            fileOut = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOut);
            // If the object or anything it references is not Serializable, writeObject throws
            // NotSerializableException, an IOException, which lands in the catch below; the
            // truncated file may already hold a partial stream.
            out.writeObject(object);
            out.flush();
            // The finally block still runs after this return and closes both streams.
            return true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } catch (StreamCorruptedException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "objectToFile " + e.getMessage());
            }
        }

        // Reached only after one of the catch blocks has logged a failure.
        return false;
    }

    /**
     * 从文件以对象的形式读取数据，要求该对象已经实现了Serializable接口
     *
     * @param path
     * @return Object
     */
    public static Object fileToObject(String path) {
        File file = new File(path);
        // A missing file returns null without opening anything; callers cannot tell this from a
        // read failure, since every catch below also ends in null.
        if (!file.exists()) {
            LogUtils.e(TAG, "!file.exists()");
            return null;
        }

        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStream = new ObjectInputStream(fileInputStream);
            // Callers must cast the result; a stored class that is not on the current classpath
            // gives ClassNotFoundException and a null result.
            return inputStream.readObject();
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "fileToObject FileNotFoundException " + e.getMessage());
        } catch (StreamCorruptedException e) {
            LogUtils.e(TAG, "fileToObject StreamCorruptedException" + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, "fileToObject IOException" + e.getMessage());
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "fileToObject ClassNotFoundException" + e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "fileToObject close stream IOException" + e.getMessage());
            }
        }

        return null;
    }

    /**
     * 文件按最后修改时间排序
     *
     * @param files
     * @return
     */
    public static List<File> sortFileByTime(List<File> files) {

        // Sorts the passed list in place and returns that same list, so any other holder of the
        // list sees the new order.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Directories come before files. Two files or two directories are ordered by the
                // decimal text of lastModified with f2 and f1 swapped, so the larger text comes
                // first: "200" sorts before "100".
                if (f1.isDirectory() && f2.isFile())
                    return -1;
                else if (f1.isFile() && f2.isDirectory())
                    return 1;
                else
                    return String.valueOf(f2.lastModified()).compareTo(String.valueOf(f1.lastModified()));
            }

        });
        return files;

    }

    /**
     * 从raw中移动文件到该应用的私有目录中
     *
     * @param context
     * @param filename
     * @param resourceId reference to R.raw.xxx
     * @return boolean
     */
    public static boolean moveRawFile(Context context, String filename, int resourceId) {
        // The destination is inside getFilesDir(), named by generateDstFile.
        File dstFile = generateDstFile(context, filename);
        return moveRawFile(context, filename, dstFile.getAbsolutePath(), resourceId);
    }

    /**
     * 从raw中移动文件到指定目录中
     *
     * @param context
     * @param filename
     * @param dstPath
     * @param resourceId reference to R.raw.xxx
     * @return boolean
     */
    public static boolean moveRawFile(Context context, String filename, String dstPath, int resourceId) {
        InputStream input = null;
        FileOutputStream fos = null;

        try {
            File dstFile = new File(dstPath);

            // A non-empty destination is treated as already copied and true is returned without
            // reading the resource; a zero-length file is overwritten, so an interrupted earlier
            // copy is retried.
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, filename + " already exist.");
                return true;
            }

            fos = new FileOutputStream(dstFile);
            input = context.getResources().openRawResource(resourceId);

            int read = -1;
            byte[] b = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
            while ((read = input.read(b, 0, 1024)) != -1) {
                fos.write(b, 0, read);
                fos.flush();
            }

            return true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return false;
    }

    /**
     * 从assets中移动文件到该应用的私有目录中
     *
     * @param context
     * @param filename
     * @return boolean
     */
    public static boolean moveAssetsFile(Context context, String filename) {
        File dstFile = generateDstFile(context, filename);
        return moveAssetsFile(context, filename, dstFile.getAbsolutePath());
    }

    /**
     * 从assets中移动文件到指定目录中
     *
     * @param context
     * @param filename
     * @param dstPath
     * @return boolean
     */
    public static boolean moveAssetsFile(Context context, String filename, String dstPath) {
        InputStream input = null;
        FileOutputStream fos = null;

        try {
            File dstFile = new File(dstPath);

            // Same skip rule as moveRawFile: only a missing or zero-length destination triggers a
            // copy.
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, filename + " already exist.");
                return true;
            }

            fos = new FileOutputStream(dstFile);
            // The same filename serves as the asset path; a missing asset throws
            // FileNotFoundException, caught below, and the zero-length file already created above
            // gets retried on the next call.
            input = context.getAssets().open(filename);

            int read = -1;
            byte[] b = new byte[1024];
            while ((read = input.read(b, 0, 1024)) != -1) {
                fos.write(b, 0, read);
                fos.flush();
            }

            return true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return false;
    }

    /**
     * 从res/reource目录移动文件到指定目录中
     *
     * @param context
     * @param filename
     * @return boolean
     */
    public static boolean moveFileFormResource(Context context, String filename) {
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            File dstFile = generateDstFile(context, filename);

            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, filename + " already exist.");
                return true;
            }

            // The leading slash makes this an absolute classpath lookup under "/resource/", found
            // through the class loader of Constants rather than relative to its package.
            input = Constants.class.getResourceAsStream("/resource/" + filename);
            // The null check comes before the output stream is opened, so a missing resource
            // leaves no empty file behind.
            if (input == null) {
                LogUtils.e(TAG, " move " + filename + " failed.[file not found]");
                return false;
            }

            fos = new FileOutputStream(dstFile);

            byte[] b = new byte[1024];
            int read = -1;
            while ((read = input.read(b, 0, 1024)) != -1) {
                fos.write(b, 0, read);
                fos.flush();
            }

            return true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + filename + " failed. " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return false;
    }

    /**
     * 生成目标文件 <br/>
     * 说明：properties文件保持原文件名，其他文件名增加版本号作为前缀
     *
     * @param context
     * @param filename
     * @return File
     */
    private static File generateDstFile(Context context, String filename) {
        // Names ending in ".properties" keep their name; any other name gets the fixed prefix in
        // the literal, e.g. "a.so" becomes that prefix followed by "a.so".
        return filename.endsWith(".properties") ? new File(context.getFilesDir(), filename)
                : new File(context.getFilesDir(), "V1.0.21_1522_" + filename);
    }

    /**
     * 获取指定路径下的文件目录
     *
     * @param filePath
     * @return String
     */
    public static String getFolderName(String filePath) {
        // Null or empty input is returned as is.
        if (!TextUtils.isEmpty(filePath)) {
            int filePosi = filePath.lastIndexOf(File.separator);
            // Keeps the text before the last separator: "/sdcard/a/b.txt" gives "/sdcard/a", while
            // "b.txt" and "/b.txt" both give "".
            filePath = filePosi != -1 ? filePath.substring(0, filePosi) : "";
        }
        return filePath;
    }

    /**
     * 判段指定目录存在，不存在则创建
     *
     * @param filePath [文件路径]
     * @return boolean
     */
    public static boolean makeDirs(String filePath) {
        // The argument is a file path; only its parent folder is created, never the file itself.
        String folderName = getFolderName(filePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        // True when the folder already exists as a directory; if a regular file holds that name,
        // mkdirs fails and false is returned.
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * 判断指定目录存在,不存在则新建,与makeDirs相同,但命名应语义名字
     *
     * @param filePath [文件路径名]
     */
    public static boolean makeFolders(String filePath) {
        return makeDirs(filePath);
    }

    /**
     * 创建目录
     *
     * @param dirPath 文件目录
     * @return boolean
     */
    public static boolean createDir(String dirPath) {
        // Unlike makeDirs, dirPath names the folder itself; empty input, or an existing regular
        // file at that path, yields false.
        boolean isSuccessful = false;
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                isSuccessful = dir.mkdirs();
            } else {
                if (dir.isDirectory()) {
                    isSuccessful = true;
                }
            }
        }
        return isSuccessful;
    }

    /**
     * 快速解压zip
     *
     * @param inputPath
     * @param decompressDir
     * @throws IOException
     */
    public static void unZipFile(String inputPath, String decompressDir) throws IOException {

        ZipFile zipFile = null;

        ZipEntry zipEntry;

        BufferedInputStream bufferedInput = null;

        try {

            zipFile = new ZipFile(inputPath);

            // Entries come in the order stored in the archive's central directory; each one gets a
            // fresh buffered stream below.
            Enumeration<? extends ZipEntry> e = zipFile.entries();

            while (e.hasMoreElements()) {

                zipEntry = e.nextElement();

                bufferedInput = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                // Any IOException from unZipEntry, including a rejected entry path, propagates
                // after the finally block runs; entries extracted before it stay on disk.
                unZipEntry(decompressDir, bufferedInput, zipEntry);

            }

        } finally {

            if (zipFile != null) {

                try {

                    zipFile.close();

                } catch (Exception e) {

                }

            }

            if (bufferedInput != null) {

                try {

                    bufferedInput.close();

                } catch (Exception e) {

                }

            }

        }

    }

    public static void unZipFile(InputStream inputStream, String decompressDir) throws IOException {

        // A null stream, or one whose available() reports 0, makes the method return silently
        // without extracting or throwing.
        if (inputStream != null && inputStream.available() > 0) {

            ZipInputStream zipInputStream = null;

            BufferedInputStream bufferedInput = null;

            try {

                zipInputStream = new ZipInputStream(inputStream);

                ZipEntry zipEntry;

                // getNextEntry positions zipInputStream at the start of the next entry's data, or
                // returns null after the last one.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                    // The wrapper reads through zipInputStream, which returns -1 at the end of the
                    // current entry, so the copy loop in unZipEntry stops at the entry boundary
                    // instead of running into the next entry.
                    bufferedInput = new BufferedInputStream(zipInputStream);

                    unZipEntry(decompressDir, bufferedInput, zipEntry);

                }

            } finally {

                // Closing the ZipInputStream also closes the caller's inputStream beneath it.
                if (zipInputStream != null) {

                    try {

                        zipInputStream.close();

                    } catch (Exception e) {

                    }

                }

                if (bufferedInput != null) {

                    try {

                        bufferedInput.close();

                    } catch (Exception e) {

                    }

                }

            }

        }

    }

    private static void checkEntryInsideDir(String decompressDir, String path) throws IOException {
        // getCanonicalFile resolves "..", "." and symbolic links on both sides before they are
        // compared.
        File base = new File(decompressDir + "/").getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps the prefix check exact: with base "/data/out", a target
        // "/data/out2/x" matches the bare text but not "/data/out/".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // A target equal to the base itself (entry "" or "./") passes; anything else must lie
        // below it, so an entry "../x" throws and ends the whole extraction.
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: " + path);
        }
    }

    private static void unZipEntry(String decompressDir, BufferedInputStream bufferedInput, ZipEntry zipEntry) throws IOException {

        BufferedOutputStream bufferedOutput = null;

        String entryName = zipEntry.getName();

        String path = decompressDir + "/" + entryName;

        // The check runs before any folder or file is created, so a rejected entry writes nothing.
        checkEntryInsideDir(decompressDir, path);

        if (zipEntry.isDirectory()) {

            LogUtils.d("正在创建解压目录 - " + entryName);

            File decompressDirFile = new File(path);

            if (!decompressDirFile.exists()) {

                decompressDirFile.mkdirs();

            }

        } else {

            LogUtils.d("正在创建解压文件 - " + entryName);

            // path always contains "/" because it was built with one, so lastIndexOf never returns
            // -1; "out/a/b.txt" gives "out/a", creating parents for archives that store no folder
            // entries.
            String fileDir = path.substring(0, path.lastIndexOf("/"));

            File fileDirFile = new File(fileDir);

            if (!fileDirFile.exists()) {

                fileDirFile.mkdirs();

            }

            try {

                // An existing file at this location is overwritten.
                bufferedOutput = new BufferedOutputStream(new FileOutputStream(decompressDir + "/" + entryName));

                byte[] readContent = new byte[1024];

                int readCount = bufferedInput.read(readContent);

                while (readCount != -1) {

                    bufferedOutput.write(readContent, 0, readCount);

                    bufferedOutput.flush();

                    readCount = bufferedInput.read(readContent);

                }

            } finally {

                if (bufferedOutput != null) {

                    try {

                        bufferedOutput.close();

                    } catch (Exception e) {

                    }

                }

            }

        }

    }

    /*
     * 将错误信息追加写入当天的错误日志文件
	 */
    public static void writeErrorFile(StringBuffer buff) throws NullPointerException {
        // TextUtils.isEmpty takes a CharSequence, so both a null and a zero-length buffer throw
        // before any file work.
        if (TextUtils.isEmpty(buff)) {
            throw new NullPointerException("NullPointerException");
        }

        String date = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd");

        // One file per calendar day, the "yyyy-MM-dd" date followed by ERROR_FILE_ENDS;
        // filterErrorFiles and checkErrorFiles recognize logs by this naming.
        String fileName = date + ERROR_FILE_ENDS;

        File file = new File(ERR_PATH);
        if (!file.exists()) {
            // The mkdirs result is not checked; if the folder can't be made, FileWriter below
            // throws an IOException that is only printed.
            file.mkdirs();
        }
        file = new File(ERR_PATH + fileName);

        FileWriter fileWriter = null;

        try {

            // Append mode, so every call on the same day adds to the same file.
            fileWriter = new FileWriter(file, true);
            fileWriter.write(buff.toString());
            // Each record is followed by the write time and "\n\n\n", leaving two blank lines
            // between records.
            date = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            fileWriter.write(date + "\n\n\n");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 错误日志目录中是否存在错误日志文件
	 */
    public static boolean checkErrorFiles() {
        boolean b = false;
        File file = new File(ERR_PATH);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    // Only regular files directly in ERR_PATH count; archives ending in
                    // ZIP_FILE_ENDS do not, since "_error.zip" does not end with "_error.txt".
                    if (f.isFile() && f.getAbsolutePath().endsWith(ERROR_FILE_ENDS)) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    /*
     * 将文件或目录压缩为zip文件
	 */
    public static File zipFile(String zipFileName, File inputFile) {
        System.out.println("压缩中...");
        ZipOutputStream out = null;
        BufferedOutputStream bo = null;
        try {
            // An existing file named zipFileName is truncated.
            out = new ZipOutputStream(new FileOutputStream(zipFileName));
            bo = new BufferedOutputStream(out);
            // Starts the recursion with an empty base, so entry names are built from inputFile's
            // children onward.
            zip(out, inputFile, "", bo);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bo != null) {
                try {
                    // Closing bo also closes and finishes the wrapped ZipOutputStream; the later
                    // close on out then has nothing left to do.
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned whether or not compression succeeded, since zip only prints its errors; callers
        // must check the file themselves.
        return new File(zipFileName);
    }

    /*
     * 递归写入zip条目
	 */
    public static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) {
        // IOExceptions are printed and swallowed here, so zipFile can't learn that an entry
        // failed.
        try {
            if (f.isDirectory()) {
                File[] fl = f.listFiles();
                // An empty folder gets an explicit entry ending in "/" so it survives in the
                // archive; non-empty folders appear only through their files' paths.
                if (fl.length == 0) {
                    out.putNextEntry(new ZipEntry(base + "/"));
                }
                for (int i = 0; i < fl.length; i++) {
                    // Names grow by appending "/" and the child name: from base "", a child
                    // "a.txt" becomes "/a.txt" and "sub/b.txt" becomes "/sub/b.txt".
                    zip(out, fl[i], base + "/" + fl[i].getName(), bo);
                }

            } else {
                out.putNextEntry(new ZipEntry(base));
                System.out.println(base);
                FileInputStream in = new FileInputStream(f);
                BufferedInputStream bi = new BufferedInputStream(in);
                int b;
                byte[] buff = new byte[1024];
                // Bytes go through bo, which wraps out, so they land in the entry opened just
                // above.
                while ((b = bi.read(buff)) > 0) {
                    bo.write(buff, 0, b);
                }
                // The flush must come before the next putNextEntry; otherwise buffered bytes from
                // this file would be written into the following entry.
                bo.flush();
                bi.close();
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 只保留最近fatalism天内的错误日志文件，其余删除
	 */
    public static void filterErrorFiles(int fatalism) throws IllegalArgumentException {
        // Only 0 through 10 days are accepted.
        if (fatalism < 0 || fatalism > 10) {
            throw new IllegalArgumentException();
        }

        // One day in milliseconds, 86,400,000; the L suffix keeps i * msec in long arithmetic.
        long msec = 24 * 3600 * 1000L;
        List<String> errorList = new ArrayList<String>();
        String currentTime = "";
        // The loop is inclusive, so fatalism + 1 names are kept: with 2, today, yesterday and the
        // day before, each found by stepping back 24 hours from now.
        for (int i = 0; i <= fatalism; i++) {
            currentTime = DateUtil.getDateFormat(System.currentTimeMillis() - i * msec, "yyyy-MM-dd");
            errorList.add(currentTime + ERROR_FILE_ENDS);
        }

        File file = new File(ERR_PATH);

        File[] errorFiles = file.listFiles();
        boolean filter = true;
        int size = errorList.size();
        // Every entry in ERR_PATH whose name is not in the kept list is deleted, including older
        // logs, zip archives and any other files; failed deletions are ignored.
        for (int i = 0; i < errorFiles.length; i++) {
            filter = true;
            for (int j = 0; j < size; j++) {
                if (errorFiles[i].getName().equals(errorList.get(j))) {
                    filter = false;
                    break;
                }
            }
            if (filter) {
                errorFiles[i].delete();
            }
        }

    }

    /**
     * 删除指定路径中所有文件及指定文件夹
     *
     * @param path 目标路径
     */
    public static void removeFile(String path) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Only direct children are deleted; a child folder that still has contents stays,
                // since File.delete refuses non-empty directories.
                File[] listFile = file.listFiles();
                for (File f : listFile) {
                    f.delete();
                }
                // Succeeds only if every child was removed, for the same reason.
                file.delete();
            }
        }
    }
}
