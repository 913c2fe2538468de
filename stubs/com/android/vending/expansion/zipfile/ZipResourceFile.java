package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Stand-in for the Play APK-expansion zip reader: the entries of a zip file (sizes and CRC) and
 * their contents, read with java.util.zip.
 */
public class ZipResourceFile {

    public static final class ZipEntryRO {
        private final String zipFileName;
        public final String mFileName;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        public final long mCRC32;

        ZipEntryRO(String zipFileName, ZipEntry entry) {
            this.zipFileName = zipFileName;
            this.mFileName = entry.getName();
            this.mCompressedLength = entry.getCompressedSize();
            this.mUncompressedLength = entry.getSize();
            this.mCRC32 = entry.getCrc();
        }

        public String getZipFileName() {
            return zipFileName;
        }
    }

    private final String zipFileName;

    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        this.zipFileName = zipFileName;
        this.zipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                entries.add(new ZipEntryRO(zipFileName, entry));
            }
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /**
     * Every entry, compressed or not, is read through ZipFile; the Play library hands out stored
     * entries from an AssetFileDescriptor.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
