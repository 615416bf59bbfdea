/*
 * Keeps a local ORMLite table of backup records for .gsv save files in step with the files on
 * storage. Scanning gets a root from DirectoryManager for each DirType, parses every candidate
 * file through the lazily built SaveFileAIDLMiddleware, and tags it with a task type for its
 * directory. queryAllBackup(true) scans storage, either merging with existing rows or filling an
 * empty database. queryAllBackup(false) reads rows and drops those whose file is gone. The other
 * queries reuse these paths or query the table directly.
 */
package com.jaldara.libs.dao.impl;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.options.ModelOptions;
import com.jaldara.libs.controller.SaveFileAIDLMiddleware;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaveFileDaoImp implements SaveFileDao {

    public static final String TAG = SaveFileDaoImp.class.getSimpleName()
            .intern();
    /**
     * Null until the first getController call, which creates it once and then reuses it.
     */
    private SaveFileAIDLMiddleware controller = null;

    /**
     * SaveFileAIDLMiddleware
     *
     * @return SaveFileAIDLMiddleware
     */
    public SaveFileAIDLMiddleware getController() {
        if (controller == null) {

            // Built from the default model options and the database helper's context, so the
            // helper singleton must already hold a context.
            controller = new SaveFileAIDLMiddleware(ModelOptions
                    .getDefault(), SaveFileDatabaseHelper.getInstance()
                    .getContext());

        }
        return controller;
    }

    @Override
    public void saveOrUpdateBackup(SaveFile saveFile)
            throws SQLException {
        // createOrUpdate inserts a new row or updates the row with the same id, so saving the same
        // object twice does not duplicate it.
        SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                .createOrUpdate(saveFile);

    }

    @Override
    public void deleteBackup(SaveFile saveFile) throws SQLException {


        File mFile = new File(saveFile.getLocalPath());
        // The row is removed only if the file is already missing or was deleted; when delete()
        // returns false both the file and its row stay, so the record still points at a real file.
        if (!mFile.exists() || mFile.delete()) {
            Log.d(TAG, mFile.getAbsolutePath() + "delete sucess");
            SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                    .delete(saveFile);
        }
    }

    /**
     * 查询本地所有备份
     * <p/>
     * 查询本地所有备份
     * 备份数据有两种处理方式
     * 1、根据自动扫描备份存储目录
     * 到所有的备份对象 然后将其保存到数据库，以后就可以直接从数据库中查询出来
     * 这种是为了兼容数据库是 空的时候
     * <p/>
     * 2、直接从数据库中找
     * 找到后将其与备份SD卡目录下的备份比较
     * 如果有不存在的 说明数据库这个备份SD卡不存在。将这个从数据库移除
     * <p/>
     * <p/>
     * <p/>
     * 这种方式 比较合理  不需要自动扫描 备份目录
     * 只需要 关联起来 即可
     *
     * @param initData true 扫描备份目录并与数据库关联 false 直接从数据库查询并移除已不存在的备份<br>
     * @return SaveFile<br>
     * @throws SQLException
     */
    @Override
    public List<SaveFile> queryAllBackup(boolean initData) throws SQLException {
        List<SaveFile> saveFiles = null;
        // true scans storage and writes new finds to the database; false trusts the database and
        // only prunes rows whose file is missing.
        if (initData) {// 主动查询数据加载

            // Rows are loaded first and each scan gets the growing list, so a path already
            // recorded or found by an earlier scan is skipped; new files are saved inside
            // loadSaveFile and returned to be appended.
            if (SaveFileDatabaseHelper.getInstance().haveLocalDb()) {// 得到本地数据库存储的备份数据对象,进行关联SD卡备份

                saveFiles = SaveFileDatabaseHelper.getInstance()
                        .getSaveFileDataDao().queryForAll();

                saveFiles.addAll(scanGsvbyDir(controller, DirType.LOCAL,
                        saveFiles));
                saveFiles.addAll(scanGsvbyDir(controller, DirType.DOWNLOAD,
                        saveFiles));
                saveFiles.addAll(scanGsvbyDir(controller, DirType.USER,
                        saveFiles));

            } else {// 不需要关联之前保存的数据对象SD卡数据，全部扫描
                // With no database yet, scans get no list, so nothing is skipped or saved during
                // scanning; results are concatenated LOCAL, DOWNLOAD, USER and saved in that
                // order.
                SaveFileAIDLMiddleware controller = getController();
                saveFiles = scanGsvbyDir(controller, DirType.LOCAL);
                List<SaveFile> downloadSaveFile = scanGsvbyDir(controller,
                        DirType.DOWNLOAD);
                List<SaveFile> userSaveFile = scanGsvbyDir(controller,
                        DirType.USER);
                saveFiles.addAll(downloadSaveFile);
                saveFiles.addAll(userSaveFile);


                for (SaveFile saveFile : saveFiles) {// 将其保存到存数据库中

                    SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                            .createOrUpdate(saveFile);
                }

            }

        } else {

            saveFiles = SaveFileDatabaseHelper.getInstance()
                    .getSaveFileDataDao().queryForAll();

            // Iterator.remove is used so entries can be dropped while looping without a
            // ConcurrentModificationException.
            Iterator<SaveFile> iterator = saveFiles.iterator();
            while (iterator.hasNext()) {
                SaveFile sf = iterator.next();
                if (!checkSaveFile(sf)) {
                    SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                            .delete(sf);
                    iterator.remove();
                }
            }

        }

        return saveFiles;
    }

    /**
     * Checks only that the path exists; the file is not parsed.
     */
    private boolean checkSaveFile(SaveFile saveFile) {

        File f = new File(saveFile.getLocalPath());
        return f.exists();
    }

    @Override
    public List<SaveFile> queryAllBackup() throws SQLException {

        // The default query reads the database and prunes it, without scanning directories.
        return queryAllBackup(false);
    }

    @Override
    public List<SaveFile> queryBackupFromType(int type) throws SQLException {

        // A null package name makes queryBackupFromType filter on type alone.
        return queryBackupFromType(null, type);
    }

    @Override
    public SaveFile queryBackFromMd5(String Md5) throws SQLException {
        // Only the first row with this md5 is used; if its file is gone that row is deleted and
        // null is returned, even when other rows share the md5.
        List<SaveFile> saveFiles = SaveFileDatabaseHelper.getInstance()
                .getSaveFileDataDao().queryForEq("md5", Md5);
        if (saveFiles.isEmpty()) {
            return null;
        }
        SaveFile saveFile = saveFiles.get(0);
        if (!checkSaveFile(saveFile)) {
            SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                    .delete(saveFile);
            saveFile = null;
        }
        return saveFile;
    }

    @Override
    public List<SaveFile> queryBackupUser() throws SQLException {

        SaveFileAIDLMiddleware controller = getController();
        // Scans the RESURCE directory without a database list, so every parsed file is returned
        // and then written with createOrUpdate, updating rows it already has.
        List<SaveFile> sfs = scanGsvbyDir(controller, DirType.RESURCE);
        for (SaveFile sf : sfs) {// 将其保存到存数据库中

            SaveFileDatabaseHelper.getInstance().getSaveFileDataDao()
                    .createOrUpdate(sf);
        }
        return sfs;
    }

    /**
     * 扫描指定目录备份
     *
     * @param controller 远程控制器
     * @param dirType    备份目录<br>
     * @return List<SaveFile> 备份实体列表
     */
    private List<SaveFile> scanGsvbyDir(
            SaveFileAIDLMiddleware controller, DirType dirType) {
        // A null list turns off both the skip of known paths and the saving done inside
        // loadSaveFile.
        return scanGsvbyDir(controller, dirType, null);
    }

    /**
     * 扫描指定目录下面所有的子目录备份
     * <p/>
     * 与数据库中已备份的数据进行关联。 如果没有存入数据库的备份数据，由数据库中的备份存储路径
     * 转换为一个文件对象uri。 然后由gsv工具解析获得备份文件。 并设置备份地址类型
     *
     * @param controller 远程控制器
     * @param dirType    备份目录
     * @param db         应该数据库的已备份的数据<br>
     * @return 关联后的最新的备份列表
     */
    private List<SaveFile> scanGsvbyDir(
            SaveFileAIDLMiddleware controller, DirType dirType,
            List<SaveFile> db) {
        List<SaveFile> mList = new ArrayList<SaveFile>();

        // LOCAL and DOWNLOAD roots are walked one level: each child is passed to scanDir. USER and
        // RESURCE roots go to scanDir directly. Any other DirType returns an empty list.
        if (dirType == DirType.LOCAL || dirType == DirType.DOWNLOAD) {
            File dir = DirectoryManager.getInstance().getDir(dirType);
            File[] gsvDirs = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, so the null check
            // leaves an empty result.
            if (dir.exists() && dir.isDirectory() && gsvDirs != null) {
                for (File gsvDir : gsvDirs) {
                    scanDir(controller, dirType, mList, gsvDir, db);
                }
            } else {
                return mList;
            }
        } else if (dirType == DirType.USER) {
            File gsvDir = DirectoryManager.getInstance().getDir(dirType);
            scanDir(controller, dirType, mList, gsvDir,
                    db);
        } else if (dirType == DirType.RESURCE) {
            File gsvDir = DirectoryManager.getInstance().getDir(dirType);
            scanDir(controller, dirType, mList, gsvDir,
                    db);
        }


        return mList;
    }

    /**
     * 检查备份是否在，如果存在就不在解析了。如果不存在就解析之。再存入数据库
     *
     * @param mList<br>
     * @param apath<br>
     * @return boolean
     */
    private boolean checkGsvExit(List<SaveFile> mList, String apath) {
        // Linear search on exact absolute path, so a scan costs files times records; with 200 rows
        // and 50 files that is up to 10,000 string compares.
        boolean flag = false;
        for (SaveFile sf : mList) {
            if (apath.equals(sf.getLocalPath())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 解析单个gsv备份文件，并按目录类型设置备份类型
     */
    @Override
    public SaveFile readGsvFile(File gsvFile, DirType dirType) throws IOException {
        SaveFile file = null;
        // The name test only asks whether ".gsv" occurs in it, so "x.gsv" and "x.gsv.old" both
        // pass; an unreadable or missing file yields null.
        if (gsvFile.exists() && gsvFile.canRead()
                && gsvFile.getName().lastIndexOf(".gsv") != -1) {
            SaveFile sf = new SaveFile();
            // Task type codes are set per directory: LOCAL -3, DOWNLOAD -2, USER -5; any other
            // type keeps SaveFile's default.
            switch (dirType) {
                case LOCAL:// 本地备份
                    sf.setTaskType(-3);
                    break;
                case DOWNLOAD:// 下载的备份
                    sf.setTaskType(-2);
                    break;
                case USER:// 用户自定义目录的备份
                    sf.setTaskType(-5);
                    break;
                default:

            }
            sf.setLocalPath(gsvFile.getAbsolutePath());
            try {

                // Parsing goes through the middleware; any Throwable is printed and the method
                // returns null.
                file = getController().loadSaveFile(sf);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return file;
    }

    /**
     * 扫描制定目录
     *
     * @param controller <br>
     * @param dirType    <br>
     * @param mList      <br>
     * @param gsvDir     <br>
     * @return List<SaveFile>
     */
    private List<SaveFile> scanDir(SaveFileAIDLMiddleware controller,
                                   DirType dirType, List<SaveFile> mList, File gsvDir,
                                   List<SaveFile> db) {
        // A directory has each direct child handed to loadSaveFile, where readGsvFile filters out
        // non-.gsv entries; there is no deeper recursion.
        if (gsvDir.exists() && gsvDir.isDirectory()) {// 事文件夹

            File[] gsvFiles = gsvDir.listFiles();
            if (gsvFiles == null) {
                return mList;
            }
            for (File gsvFile : gsvFiles) {
                loadSaveFile(dirType, mList, db, gsvFile);
            }

        } else if (gsvDir.exists() && !gsvDir.isDirectory()) {// 如果是文件
            // A plain file is loaded only when its absolute path contains ".gsv".
            if (gsvDir.getAbsolutePath().lastIndexOf(".gsv") != -1) {
                loadSaveFile(dirType, mList, db, gsvDir);
            }
        }
        return mList;
    }

    /**
     * 加载备份数据
     *
     * @param dirType 备份类型
     * @param mList   总列表
     * @param db      本地数据库的数据
     * @param gsvFile 文件
     */
    private void loadSaveFile(DirType dirType, List<SaveFile> mList,
                              List<SaveFile> db, File gsvFile) {
        // With a database list, only unknown paths are parsed, and each new record is saved at
        // once and added. Without one, records are only added and the caller decides whether to
        // save.
        if (db != null) {
            if (!checkGsvExit(db, gsvFile
                    .getAbsolutePath())) {
                try {
                    SaveFile sf = readGsvFile(gsvFile, dirType);

                    if (sf != null) {
                        SaveFileDatabaseHelper.getInstance()
                                .getSaveFileDataDao().createOrUpdate(sf);
                        mList.add(sf);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the file itself is deleted from storage, not just skipped.
                    gsvFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                SaveFile sf = readGsvFile(gsvFile, dirType);
                if (sf != null) {

                    mList.add(sf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否已经备份
     *
     * @param packageName
     * @param first       是否扫描备份目录<br>
     * @return  <br>
     */
    @Override
    public boolean isBackup(String packageName, boolean first) {
        try {
            // With first true this may scan storage and write new rows before checking. Package
            // names must match exactly, and a SQLException is reported as not backed up.
            List<SaveFile> lists = queryAllBackup(first);
            for (SaveFile sf : lists) {

                if (sf.getPackageName().equals(packageName)) {
                    return true;
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public List<SaveFile> queryBackupFromType(String packageName, int type)
            throws SQLException {

        return queryBackupFromType(packageName, new int[]{type});
    }

    @Override
    public List<SaveFile> queryBackupFromType(String packageName, int[] types)
            throws SQLException {
        QueryBuilder<SaveFile, Integer> qb = SaveFileDatabaseHelper
                .getInstance().getSaveFileDataDao().queryBuilder();

        // Clauses go on ORMLite's Where stack. For package "p" and types {1,2} the loop pushes p
        // and 1, and and(2) joins them; it does the same for 2; or(2) then gives (p AND 1) OR (p
        // AND 2).
        Where<SaveFile, Integer> where = qb.where();
        for (int type : types) {
            if (packageName != null) {
                where.eq("packageName", packageName);
            }
            where.eq("type", type);

            if (packageName != null) {
                where.and(2);
            } else {
                where.and(1);
            }

        }
        where.or(types.length);
        return qb.query();
    }
}
