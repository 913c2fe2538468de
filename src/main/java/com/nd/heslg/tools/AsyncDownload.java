/*
 * Keeps game resource files on disk in step with a version list fetched from the server. start
 * loads the local version.dat and a fresh s3ver.dat into two item vectors through buildVersion,
 * and checkUpdate compares them by name and version into updateItems. A five-thread pool then
 * fetches each item with getHttpStream, unpacks it natively and records it in localItems. Every
 * task ends in the synchronized checkOver, which reports progress and, at the last item, writes
 * localItems back to version.dat and clears the shared lists. init chooses between this flow and
 * loading a name-to-directory apk list.
 */
package com.nd.heslg.tools;

import android.os.Message;
import android.util.Log;

import com.nd.heslg.COSActivity;
import com.mirorex.sdk.jni.GCloudJNILib;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.FileUnit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;


public class AsyncDownload {

    public AsyncDownload() {
    }

    /**
     * Fills apkList from every apk element, keyed by its name attribute and mapped to its dir
     * attribute, with attribute names matched ignoring case. A missing attribute stays the empty
     * string, so an element without a name lands under the key "", and a repeated name overwrites
     * the earlier dir. Parse and I/O errors happen before the loop and are only printed, leaving
     * apkList unchanged.
     */
    public static void buildApkList(InputStream inputstream) {
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
            Document document = null;
            document = documentbuilder.parse(inputstream);

            NodeList items = document.getElementsByTagName("apk");
            for (int i = 0; i < items.getLength(); i++) {
                Node staffNode = items.item(i);
                NamedNodeMap attrs = staffNode.getAttributes();
                String name = "";
                String dir = "";
                for (int j = 0; j < attrs.getLength(); j++) {
                    Node nodeAttr = attrs.item(j);
                    if (nodeAttr.getNodeName().compareToIgnoreCase("name") == 0) {
                        name = nodeAttr.getNodeValue();
                    } else if (nodeAttr.getNodeName().compareToIgnoreCase("dir") == 0) {
                        dir = nodeAttr.getNodeValue();
                    }
                }
                apkList.put(name, dir);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one AsyncDownItem per file element, at any depth, to the given vector, copying the
     * ver, name, path and file attributes (names matched ignoring case) and ignoring any others.
     * Nothing clears the vector first, so a second call on the same vector adds to what is there.
     * Parse and I/O failures are printed; only a malformed remote list is rethrown, so start stops
     * on a bad s3ver.dat but carries on with an empty local list when version.dat cannot be
     * parsed.
     */
    public static void buildVersion(InputStream inputstream, Vector<AsyncDownItem> vector) {
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentbuilder = null;
        Document document = null;
        try {
            documentbuilder = documentbuilderfactory.newDocumentBuilder();
            document = documentbuilder.parse(inputstream);

            NodeList items = document.getElementsByTagName("file");

            vector.ensureCapacity(items.getLength());

            for (int i = 0; i < items.getLength(); i++) {
                Node staffNode = items.item(i);

                AsyncDownItem item = new AsyncDownItem();
                NamedNodeMap attrs = staffNode.getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) {
                    Node nodeAttr = attrs.item(j);
                    if (nodeAttr.getNodeName().compareToIgnoreCase("ver") == 0) {
                        // A non-numeric ver throws NumberFormatException, which none of the
                        // catches below handle, so it reaches the caller.
                        item.ver = Integer.parseInt(nodeAttr.getNodeValue());
                    } else if (nodeAttr.getNodeName().compareToIgnoreCase("name") == 0) {
                        item.name = nodeAttr.getNodeValue();
                    } else if (nodeAttr.getNodeName().compareToIgnoreCase("path") == 0) {
                        item.path = nodeAttr.getNodeValue();
                    } else if (nodeAttr.getNodeName().compareToIgnoreCase("file") == 0) {
                        item.file = nodeAttr.getNodeValue();
                    }
                }

                vector.addElement(item);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
            if (vector == remoteItems)
                throw sneakyThrow(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with 1 once per finished or failed task, or once with 0 when nothing needs fetching;
     * the class lock makes concurrent pool threads add to updateCount one at a time. Example with
     * three items: the first two calls send message 104 with arg1 3 and arg2 1, then 2; the third
     * reaches 3 >= 3, saves versions, clears the lists and sends 105 with arg1 3.
     */
    public static synchronized void checkOver(int i) {
        updateCount += i;
        Log.i("S6", (new StringBuilder()).append("checkOver: ").append(updateCount).toString());
        // With an empty updateItems, checkOver(0) already meets 0 >= 0 and finishes at once.
        if (updateCount >= updateItems.size()) {
            // saveVersion has to run before localItems is cleared below, since it writes that
            // vector out.
            saveVersion();
            // A file named skipupdate in the work directory turns off the resource check against
            // updateNames.
            if (!(new File((new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append("skipupdate").toString())).exists()) {
                FileUnit.checkResFiles(new File(com.mirorex.sdk.utils.Utils.getResPath()), "res", updateNames);
            }
            updateNames.clear();
            localItems.clear();
            remoteItems.clear();
            updateItems.clear();
            Log.d("S6", "AsyncDownload end!!!");
            Message message = new Message();
            message.what = 105;
            message.arg1 = updateCount;
            COSActivity.getRenderHandler().sendMessage(message);
            // The reset comes after the message so arg1 still carries the final count, and a later
            // run starts again from zero.
            updateCount = 0;
        } else {
            Message message1 = new Message();
            message1.what = 104;
            message1.arg1 = updateItems.size();
            message1.arg2 = updateCount;
            COSActivity.getRenderHandler().sendMessage(message1);
        }
    }

    /**
     * Builds updateItems from remoteItems: an entry is queued when no local entry has exactly the
     * same name (compareTo is case-sensitive), when one exists but its target file is missing, or
     * when the remote ver is higher. Example: local ver 3 with its file present and remote ver 4
     * queues the item, while remote ver 3 skips it. Every remote name also goes lowercased into
     * updateNames for the later resource check.
     */
    public static void checkUpdate() {
        boolean flag = false;
        for (int i = 0; i < remoteItems.size(); i++) {
            AsyncDownItem reItem = remoteItems.get(i);
            updateNames.add(reItem.name.toLowerCase(Locale.getDefault()));

            AsyncDownItem enItem = null;
            flag = false;
            for (int j = 0; j < localItems.size(); j++) {
                enItem = localItems.get(j);
                if (reItem.name.compareTo(enItem.name) == 0) {
                    String s = null;
                    // The target path matches the one downloadFileItem writes: the last segment of
                    // file after '/', placed either straight in the work directory or after path
                    // with no separator added, so file a/b/c.png with path res/ gives
                    // <workDir>/res/c.png.
                    if (reItem.path.isEmpty()) {
                        s = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(reItem.file.substring(reItem.file.lastIndexOf('/') + 1)).toString();
                    } else {
                        s = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(reItem.path).toString();
                        s = (new StringBuilder()).append(s).append(reItem.file.substring(reItem.file.lastIndexOf('/') + 1)).toString();
                    }

                    File file = new File(s);
                    if (file.exists()) {
                        flag = true;
                        break;
                    }

                    // Setting enItem to null marks the missing file, so the item is queued below
                    // even when the versions are equal.
                    flag = false;
                    enItem = null;
                    break;
                }
            }
            // When no name matched, enItem still holds the last local item, but flag stays false,
            // so this first branch applies.
            if (!flag || enItem == null) {
                Log.i("S6", (new StringBuilder()).append("reItem1 add: ").append(reItem.name).toString());
                updateItems.addElement(reItem);
            } else if (reItem.ver > enItem.ver) {
                Log.i("S6", (new StringBuilder()).append("reItem2 add: ").append(reItem.name).toString());
                updateItems.addElement(reItem);
            }
        }
    }

    /**
     * Fetches one item into a temporary file, reads it whole into memory, unpacks it and writes
     * the result to its final place, then removes the temporary file. I/O failures are rethrown
     * undeclared and caught by the pool task in start.
     */
    public static void downloadFileItem(AsyncDownItem asyncdownitem) {
        try {
            File downloadedFile = getHttpStream(asyncdownitem.path, asyncdownitem.file);

            String s = null;
            if (asyncdownitem.path.isEmpty()) {
                s = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(asyncdownitem.file.substring(asyncdownitem.file.lastIndexOf('/') + 1)).toString();
            } else {
                s = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(asyncdownitem.path).toString();
                // Both the directory and the full file path are checked against the work directory
                // before anything is created or deleted.
                checkInWorkDir(s);
                File file = new File(s);
                if (!file.exists())
                    file.mkdirs();
                s = (new StringBuilder()).append(s).append(asyncdownitem.file.substring(asyncdownitem.file.lastIndexOf('/') + 1)).toString();
            }
            checkInWorkDir(s);
            File file = new File(s);
            if (file.exists())
                FileUnit.deleteFileSafely(file);
            FileInputStream fileInputStream = new FileInputStream(downloadedFile);
            DataInputStream datainputstream = new DataInputStream(fileInputStream);
            byte packed[] = new byte[(int) downloadedFile.length()];
            try {
                datainputstream.readFully(packed);
            } finally {
                fileInputStream.close();
                datainputstream.close();
            }

            byte unpacked[] = unzipFileItem(packed);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            try {
                fileoutputstream.write(unpacked);
            } finally {
                if (fileoutputstream != null)
                    fileoutputstream.close();
            }
            // The temporary file is deleted only after a successful write; after an exception it
            // stays on disk until getHttpStream deletes it on the next fetch of the same name.
            if (downloadedFile.exists()) {
                FileUnit.deleteFileSafely(downloadedFile);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Downloads ASYN_DOWNLOAD_URL followed directly by fileName into a temporary file and returns
     * it, leaving reading and deleting to the caller. The temporary name is the item's target path
     * plus bak, e.g. an empty path and fileName x/s3ver.dat give <workDir>/s3ver.datbak. The
     * connect timeout is 5000 ms, and I/O errors are rethrown undeclared.
     */
    public static File getHttpStream(String path, String fileName) {
        try {
            URL url = null;
            HttpURLConnection httpurlconnection = null;
            Log.d("s6", (new StringBuilder()).append("getHttpStream url: ").append(Constant.ASYN_DOWNLOAD_URL).append(fileName).toString());
            url = new URL((new StringBuilder()).append(Constant.ASYN_DOWNLOAD_URL).append(fileName).toString());
            InputStream inputstream = null;
            // getInputStream either returns a stream or throws, so the connection is opened once
            // and the loop leaves at the break on its next pass; a failure exits through the
            // catch.
            do {
                if (inputstream != null)
                    break;
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setConnectTimeout(5000);
                httpurlconnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                inputstream = httpurlconnection.getInputStream();
            } while (true);

            String subName = null;
            if (path.isEmpty()) {
                subName = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(fileName.substring(fileName.lastIndexOf('/') + 1)).toString();
            } else {
                subName = (new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append(path).toString();
                checkInWorkDir(subName);
                File file = new File(subName);
                if (!file.exists())
                    file.mkdirs();
                subName = (new StringBuilder()).append(subName).append(fileName.substring(fileName.lastIndexOf('/') + 1)).toString();
            }
            subName = (new StringBuilder()).append(subName).append("bak").toString();
            // The bak path is checked as well, since path and fileName come from the version list.
            checkInWorkDir(subName);

            File file1 = new File(subName);
            if (file1.exists())
                FileUnit.deleteFileSafely(file1);

            FileOutputStream fileoutputstream = new FileOutputStream(file1);
            try {
                if (inputstream != null) {
                    byte buffer[] = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    do {
                        int filelen = inputstream.read(buffer);
                        if (filelen == -1)
                            break;
                        fileoutputstream.write(buffer, 0, filelen);
                    } while (true);
                }
            } finally {
                fileoutputstream.close();
                if (inputstream != null)
                    inputstream.close();
                httpurlconnection.disconnect();
            }
            return file1;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Picks the startup mode from Constant.ASYNC_DOWNLOAD. With 1 it fetches apk.dat, fills
     * apkList, deletes the download and sends message 100 to the render handler; otherwise it
     * appends a slash to ASYN_DOWNLOAD_URL and runs the version sync in start. Each call of the
     * second branch appends another slash, so repeated calls keep lengthening the prefix.
     */
    public static void init() {
        try {
            if (Constant.ASYNC_DOWNLOAD == 1) {
                File file = getHttpStream("", "apk.dat");
                FileInputStream fileinputstream = new FileInputStream(file);
                DataInputStream datainputstream = new DataInputStream(fileinputstream);
                byte data[] = new byte[(int) file.length()];
                try {
                    datainputstream.readFully(data);
                } finally {
                    fileinputstream.close();
                    datainputstream.close();
                }

                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                buildApkList(bytearrayinputstream);
                if (file.exists()) {
                    FileUnit.deleteFileSafely(file);
                }
                Message message = new Message();
                message.what = 100;
                COSActivity.getRenderHandler().sendMessage(message);
            } else {
                Constant.ASYN_DOWNLOAD_URL = (new StringBuilder()).append(Constant.ASYN_DOWNLOAD_URL).append("/").toString();
                start();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes localItems as file elements under s3ver and programe, with the same path, ver, name
     * and file attributes that buildVersion reads back on the next start. Output goes to
     * version.dattmp first; only after the transform succeeds is version.dat deleted and the
     * temporary file renamed over it, so a failed write leaves the previous list in place.
     */
    public static void saveVersion() {
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
            Document document = documentbuilder.newDocument();
            document.setXmlStandalone(true);
            Element root = document.createElement("s3ver");
            Element programElement = document.createElement("programe");
            for (int j = 0; j < localItems.size(); j++) {
                AsyncDownItem item = localItems.get(j);
                Element fileElement = document.createElement("file");
                fileElement.setAttribute("path", item.path);
                fileElement.setAttribute("ver", String.valueOf(item.ver));
                fileElement.setAttribute("name", item.name);
                fileElement.setAttribute("file", item.file);
                programElement.appendChild(fileElement);
            }

            root.appendChild(programElement);
            document.appendChild(root);

            File file = new File((new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append("version.dat").toString());
            File tmpFile = new File((new StringBuilder()).append(file.getPath()).append("tmp").toString());

            TransformerFactory transformerfactory = TransformerFactory.newInstance();
            Transformer transformer = null;
            transformer = transformerfactory.newTransformer();
            transformer.setOutputProperty("indent", "yes");
            DOMSource domsource = new DOMSource(document);
            StreamResult streamresult = new StreamResult(tmpFile.getPath());
            transformer.transform(domsource, streamresult);
            if (file.exists())
                FileUnit.deleteFileSafely(file);
            tmpFile.renameTo(file);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread up to the pool: it shows the loading view, loads version.dat
     * into localItems if present, fetches and parses s3ver.dat into remoteItems and fills
     * updateItems through checkUpdate. The downloads then run on the pool while this method
     * returns, and completion is reported through checkOver. buildVersion appends, so start relies
     * on checkOver having cleared the vectors from any earlier run.
     */
    public static void start() {
        try {
            Message message = new Message();
            message.what = Constant.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW;
            COSActivity.getUiHandler().sendMessage(message);

            File file = new File((new StringBuilder()).append(ConstUtil.mStrWorkDir).append(File.separator).append("version.dat").toString());
            if (file.exists()) {
                InputStream inputstream = new FileInputStream(file);
                buildVersion(inputstream, localItems);
            }

            File file2 = getHttpStream("", "s3ver.dat");

            FileInputStream fileinputstream1 = new FileInputStream(file2);
            DataInputStream datainputstream = new DataInputStream(fileinputstream1);

            byte data[] = new byte[(int) file2.length()];
            try {
                datainputstream.readFully(data);
            } finally {
                fileinputstream1.close();
                datainputstream.close();
            }

            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            buildVersion(bytearrayinputstream, remoteItems);
            checkUpdate();
            if (file2.exists())
                FileUnit.deleteFileSafely(file2);

            // With files to fetch, the last one ends the download; with none, it ends here.
            final int itemCount = updateItems.size();
            // Each task downloads, records the item in localItems and only then counts it, so a
            // failed item is counted but not recorded and the next start compares it again.
            ExecutorService executorservice = Executors.newFixedThreadPool(5);
            for (int i = 0; i < itemCount; i++) {
                final AsyncDownItem item = updateItems.get(i);
                executorservice.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadFileItem(item);
                            updateClientItem(item);
                            checkOver(1);
                        } catch (Exception exception) {
                            // downloadFileItem passes I/O failures on undeclared; anything else propagates
                            if (!(exception instanceof IOException)) {
                                // Counted before the rethrow so checkOver can still reach its
                                // finish condition.
                                checkOver(1);
                                throw exception;
                            }
                            exception.printStackTrace();
                            checkOver(1);
                            Log.i("S6", exception.toString());
                        }
                    }
                });
            }
            // shutdown accepts no new tasks but lets the queued ones run; it does not wait for
            // them.
            executorservice.shutdown();
            if (itemCount == 0) {
                checkOver(0);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Passes the whole array and its length to the native uz7zip call and returns the unpacked
     * bytes.
     */
    public static byte[] unzipFileItem(byte packed[]) {
        return GCloudJNILib.uz7zip(packed, packed.length);
    }

    /**
     * Replaces the local entry whose name equals the item's exactly, or appends the item when none
     * matches, so saveVersion later writes the new ver.
     */
    public static void updateClientItem(AsyncDownItem asyncdownitem) {
        AsyncDownItem enItem = null;
        for (int i = 0; i < localItems.size(); i++) {

            AsyncDownItem item = localItems.get(i);
            if (asyncdownitem.name.compareTo(item.name) == 0) {
                enItem = asyncdownitem;
                localItems.set(i, asyncdownitem);
                break;
            }
        }
        if (enItem == null)
            localItems.addElement(asyncdownitem);
    }

    /**
     * Returns a new list of apkList's keys in the TreeMap's sorted order; changing the list does
     * not touch apkList.
     */
    public static List getApkList() {
        List key = new ArrayList(apkList.keySet());
        return key;
    }

    // Ensures a path built from a version list entry resolves inside the work directory.
    private static void checkInWorkDir(String s) throws IOException {
        // Canonical paths resolve .. segments and symbolic links before the prefix test.
        String base = new File(ConstUtil.mStrWorkDir + File.separator).getCanonicalPath();
        // The trailing separator keeps a sibling such as <workDir>2 from passing as a prefix of
        // <workDir>.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        String target = new File(s).getCanonicalPath();
        if (!target.startsWith(base))
            throw new IOException("Path outside work directory: " + s);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked exception pass as T; the method never returns, and
        // callers write throw sneakyThrow(e) only so the compiler sees that path end.
        throw (T) throwable;
    }

    /**
     * Application name to directory, filled by buildApkList; the TreeMap keeps keys sorted for
     * getApkList.
     */
    public static TreeMap apkList;
    /**
     * Entries from version.dat plus items updated in this run; saveVersion writes it back.
     */
    public static Vector<AsyncDownItem> localItems = new Vector();
    /**
     * Lowercased remote names, handed to FileUnit.checkResFiles when the run ends.
     */
    public static List<String> updateNames = new ArrayList();
    public static Vector<AsyncDownItem> remoteItems = new Vector();
    /**
     * Items to fetch; its size is the target count in checkOver.
     */
    public static Vector<AsyncDownItem> updateItems = new Vector();
    /**
     * Tasks finished so far, changed only inside the synchronized checkOver.
     */
    public static int updateCount = 0;

    static {
        apkList = new TreeMap();
    }
}
