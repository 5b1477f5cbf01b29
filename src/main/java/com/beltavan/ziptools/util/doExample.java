/*
 * Runs a round trip on one ZipTools instance: zip a folder, unzip it, then re-zip the extracted
 * files, printing the status after each call. The unzip must come before the re-zip, since it
 * fills the file list.
 */
package com.beltavan.ziptools.util;

import com.beltavan.ziptools.kernel.ZipTools;

/**
 * Zips a folder, unzips it, zips the unzipped files again, and prints each outcome.
 */
public class doExample {

    public static void main(String[] args) {
        if (args.length < 4) {
            System.out.println("Usage: doExample <inputFolder> <zipFile> <outputFolder> <listZipFile>");
            return;
        }
        ZipTools zipTools = new ZipTools();
        zipTools.doZipFolder(args[0], args[1]);
        System.out.println(zipTools.getZipErrCode() + " " + zipTools.getZipErrText());
        zipTools.doUnzipFile(args[1], args[2]);
        System.out.println(zipTools.getZipErrCode() + " " + zipTools.getZipErrText());
        System.out.println(zipTools.getFileList());
        // If the unzip stopped before reading entries, the list is empty and this reports ZIP001.
        zipTools.doZipListFiles(zipTools.getFileList(), args[3]);
        System.out.println(zipTools.getZipErrCode() + " " + zipTools.getZipErrText());
    }

}
