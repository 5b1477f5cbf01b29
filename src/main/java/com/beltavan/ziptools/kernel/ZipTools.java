package com.beltavan.ziptools.kernel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip helper that reports outcome through ZipErrCode and ZipErrText instead of
 * exceptions; read them after each call.
 */
public class ZipTools {

    //List of Files
    protected ArrayList<String> FileList = new ArrayList<String>();
    //Zip Or Unzip ErrorCode
    protected String ZipErrCode;
    //Zip Or Unzip ErrorText
    protected String ZipErrText;


    public String getFileList() {
        // Joins paths with ";" so the result can be passed back to doZipListFiles.
        return String.join(";", FileList);
    }

    public String getZipErrCode() {
        return ZipErrCode;
    }

    public String getZipErrText() {
        return ZipErrText;
    }


    /*
     * public void doUnzipFile(String zipFile, String outputFolder)
     * Method to unzip a zip file having as input zipFile and as
     * output folder outputFolder.
     */

    public void doUnzipFile(String zipFile, String outputFolder){
        //Validate Parms
        if(zipFile.trim().equals("") || outputFolder.trim().equals("")){
            ZipErrCode = "UZIP001";
            ZipErrText = "Invalid Parms, can't continue"; return;
        }
        //Zip Source exists?
        if (!(new File(zipFile)).exists()){
            ZipErrCode = "UZIP002";
            ZipErrText = "Invalid Zip File, can't continue"; return;
        }
        byte[] buffer = new byte[1024];
        try{
            File folder = new File(outputFolder);
            if(!folder.exists()){
                folder.mkdirs();
            }
            if(folder.exists()){
                // FileList is replaced only once the archive opens, so a failed open leaves the
                // previous list in place.
                try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
                    ZipEntry ze = zis.getNextEntry();
                    FileList = new ArrayList<String>();
                    // The trailing separator keeps a sibling such as "out2" from passing the
                    // prefix test for "out".
                    String folderPath = folder.getCanonicalPath() + File.separator;
                    while (ze != null) {
                        String fileName = ze.getName();
                        File newFile = new File(outputFolder + File.separator + fileName);
                        //Reject entries that would land outside the destination folder
                        if (!newFile.getCanonicalPath().startsWith(folderPath)) {
                            throw new IOException("Entry is outside of the target folder: " + fileName);
                        }
                        if(ze.isDirectory()) {
                            // Directory entries are created here and are not recorded in FileList;
                            // only files are listed.
                            newFile.mkdirs();
                        }else {
                            //Save Files
                            FileList.add(newFile.getAbsolutePath());
                            // Entries can arrive without their directory entry, so parents are
                            // created on demand.
                            if (!newFile.getParentFile().exists()) {
                                newFile.getParentFile().mkdirs();
                            }
                            try (FileOutputStream fos = new FileOutputStream(newFile)) {
                                int len;
                                // read returns -1 at the end of the current entry, not the end of
                                // the archive, which ends this copy loop per file.
                                while ((len = zis.read(buffer)) > 0) {
                                    fos.write(buffer, 0, len);
                                }
                            }
                        }
                        ze = zis.getNextEntry();
                    }
                    // The return value of getNextEntry has already closed each earlier entry; the
                    // try block closes the stream.
                    zis.closeEntry();
                    ZipErrCode = "UZIP000"; ZipErrText = "File unzip successfully";
                }
            }else{
                ZipErrCode = "UZIP003"; ZipErrText = "Can't create destination folder, check permission";
            }
        }catch (IOException ex){
            ZipErrCode = "UZIP004"; ZipErrText = "Can't unzip file, error detail: " + ex.getMessage();
        }
    }


    /*
     * public void doZipFolder(String inputFolder, String zipFile)
     * Method to zip a folder and child objects having as input inputFolder
     * and output zipFile.
     */
    public void doZipFolder(String inputFolder, String zipFile){

        //Validate Parms
        if(zipFile.trim().equals("") || inputFolder.trim().equals("")){
            ZipErrCode = "ZIP001";
            ZipErrText = "Invalid Parms, can't continue"; return;
        }
        //Folder exists
        if(! (new File(inputFolder)).isDirectory()){
            ZipErrCode = "ZIP002";
            ZipErrText = "Invalid InputFolder, can't continue"; return;
        }

        byte[] buffer = new byte[1024];
        try {
            //Output
            FileOutputStream fos = new FileOutputStream(zipFile);
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {
                // Entries start at the folder's own name, as doZipDirectoryFiles names those of subfolders.
                int nameStart = new File(inputFolder).getAbsolutePath().lastIndexOf(File.separator)+1;
                for(File file : (new File(inputFolder).listFiles())) {
                    if(file.isDirectory()){
                        doZipDirectoryFiles(file, zos, nameStart);
                    }else{
                        //Save File Into Zip
                        ZipEntry ze = new ZipEntry(file.getParentFile().getName() + File.separator + file.getName());
                        zos.putNextEntry(ze);
                        try (FileInputStream in = new FileInputStream(file.getAbsolutePath())) {
                            int len;
                            while ((len = in.read(buffer)) > 0) {
                                zos.write(buffer, 0, len);
                            }
                        }
                        zos.closeEntry();
                    }
                }
            }
            ZipErrCode = "ZIP000"; ZipErrText = "File zip successfully";
        } catch (IOException ex) {
            ZipErrCode = "ZIP003"; ZipErrText = "Can't zip file, error detail: " + ex.getMessage();
        }

    }

    /*
     * public void doZipListFiles(String listFilesStr, String zipFile)
     * Method to Zip a list of files having as input listFiles
     * separated with ';' (semicolon) and the zipFile name as output.
     */
    public void doZipListFiles(String listFilesStr, String zipFile){
        //Transform into array
        String[] listFiles = listFilesStr.split(";");
        //Validate Parms
        if(zipFile.trim().equals("") || listFilesStr.trim().equals("")){
            ZipErrCode = "ZIP001";
            ZipErrText = "Invalid Parms, can't continue"; return;
        }
        if(listFiles.length == 0){
            ZipErrCode = "ZIP002";
            ZipErrText = "No Files to zip, can't continue"; return;
        }

        byte[] buffer = new byte[1024];
        try{
            //Output
            FileOutputStream fos = new FileOutputStream(zipFile);
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {
                for (String str : listFiles) {
                    File file = new File(str);
                    if (file.isDirectory()) {
                        doZipDirectoryFiles(file, zos, file.getAbsolutePath().lastIndexOf(File.separator)+1);
                    } else {
                        //Save File Into Zip
                        ZipEntry ze = new ZipEntry(file.getName());
                        zos.putNextEntry(ze);
                        try (FileInputStream in = new FileInputStream(file.getAbsolutePath())) {
                            int len;
                            while ((len = in.read(buffer)) > 0) {
                                zos.write(buffer, 0, len);
                            }
                        }
                        zos.closeEntry();
                    }
                }
            }
            ZipErrCode = "ZIP000"; ZipErrText = "File zip successfully";
        } catch (IOException ex) {
            ZipErrCode = "ZIP003"; ZipErrText = "Can't zip file, error detail: " + ex.getMessage();
        }
    }


    /**
     * Recursively writes every file under directory into zos, with entry names built from the
     * absolute parent path from nameStart on, where the zipped folder's own name begins. Empty
     * directories produce no entry. Throws IOException to the caller, which sets the error code.
     */
    protected void doZipDirectoryFiles(File directory, ZipOutputStream zos, int nameStart) throws IOException {
        byte[] buffer = new byte[1024];
        for(File file : (directory.listFiles())) {
            if (file.isDirectory()) {
                doZipDirectoryFiles(file, zos, nameStart);
            } else {
                //Save File Into Zip
                ZipEntry ze = new ZipEntry(file.getParentFile().getAbsolutePath().substring(nameStart) + File.separator + file.getName());
                zos.putNextEntry(ze);
                try (FileInputStream in = new FileInputStream(file.getAbsolutePath())) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                }
                zos.closeEntry();
            }
        }
    }


}
