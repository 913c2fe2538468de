/*
 * Parses INI-style text into an insertion-ordered map from section name to Properties, and writes
 * that map back out. Text arrives as a File, an InputStream or a String; each path wraps it in a
 * BufferedReader and hands it to toIniFile, which records [name] headers and key=value lines.
 * Lookups, set and remove then work on that same map, and save serializes it through saveConfig,
 * with the no-argument save writing to the file given at load time. Call setCharSet before loading
 * or saving a stream, because the stream reader and writer read charSet when they are built.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

    public class IniFileUtil {
        public enum IniPosition {
            Asset_Pos,
            Work_pos
        }

        /**
         * Pairs a name with an insertion-ordered option map; calling set on an existing option
         * replaces its value but keeps its position.
         */
        public class Section {
            private String name;

            private Map<String, Object> values = new LinkedHashMap<String, Object>();

            public Section() {
            }

            public Object get(String option) {
                return values.get(option);
            }

            public String getName() {
                return name;
            }

            public Map<String, Object> getValues() {
                return values;
            }

            public void set(String option, Object value) {
                values.put(option, value);
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Written after every header and option line by saveConfig; null or empty makes it fall
         * back to BufferedWriter.newLine, the platform line separator.
         */
        private String line_separator = "\r\n";

        /**
         * Encoding for stream-based load and save only; loading or saving a File goes through
         * FileReader and FileWriter, which use the platform default encoding.
         */
        private String charSet = "UTF-8";

        /**
         * Sections in the order their headers were first read or set; a repeated header replaces
         * the earlier section with a fresh empty one, so options read under the first copy are
         * lost.
         */
        private Map<String, Properties> sections = new LinkedHashMap<String, Properties>();

        /**
         * Target of the no-argument save; only the File constructor and load(File) assign it.
         */
        private File file = null;

        public IniFileUtil() {
        }

        public IniFileUtil(File file) {
            this.file = file;
            this.initFromFile(file);
        }

        /**
         * Reads with UTF-8, because field initializers run before this body; another encoding
         * needs the no-argument constructor, then setCharSet, then load(InputStream).
         */
        public IniFileUtil(InputStream input) {
            this.initFromInputStream(input);
        }

        /**
         * Returns true only when oldline is null; lib and name do not affect the result.
         */
        public static boolean checkAllowCheckSoFile(IniFileUtil oldline, String lib, String name) {
            return oldline == null;
        }

        /**
         * Returns null instead of a partly built instance when the path cannot be opened; after a
         * full read, toIniFile closes the stream.
         */
        public static IniFileUtil getIniFile(Context context, String fpath) {

            IniFileUtil setting = null;

            try {

                setting = new IniFileUtil();
                setting.setCharSet("UTF-8");

                setting.load(new FileInputStream(fpath));
            } catch (Exception ex) {

                ex.printStackTrace();

                setting = null;
            }

            return setting;
        }

        public static IniFileUtil getIniFileFromAssets(Context context, String fpath) {

            IniFileUtil setting = null;

            try {
                // The candidate is returned only after load has run, so an asset that cannot be
                // opened leaves setting null.
                IniFileUtil candidate = new IniFileUtil();
                candidate.setCharSet("UTF-8");

                InputStream input = context.getResources().getAssets().open(fpath);

                if (input != null) {

                    candidate.load(input);

                    setting = candidate;
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }

            return setting;
        }

        private void initFromFile(File file) {

            try {

                // A missing file is only logged, and sections stay as they were.
                BufferedReader reader = new BufferedReader(new FileReader(file));

                toIniFile(reader);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }

        private void initFromInputStream(InputStream input) {
            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(input, charSet));

                toIniFile(reader);

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }

        private void initFromString(String input) {

            BufferedReader reader = new BufferedReader(new StringReader(input));

            toIniFile(reader);
        }

        public static IniFileUtil loadConfigData(final Context context, final String ini) {
            IniFileUtil confile = loadIniFile(context, ini);
            if (confile == null) {
                return null;
            } else {
                return confile;
            }
        }

        // load ini file
        public static IniFileUtil loadIniFile(Context context, String filePath) {
            // Unlike getIniFile, a missing file gives back an empty instance rather than null,
            // since load runs only when the path exists.
            IniFileUtil confile = new IniFileUtil();
            confile.setCharSet("UTF-8");

            File f = new File(filePath);
            if (f.exists()) {
                confile.load(f);
            }

            return confile;
        }

        /**
         * Writes each section as a [name] line followed by key=value lines, then closes the
         * writer, which also closes the File or OutputStream beneath it.
         */
        private void saveConfig(BufferedWriter writer) {

            try {

                boolean hasline_separator = false;

                if (line_separator != null && !line_separator.equals("")) {

                    hasline_separator = true;
                }

                for (Map.Entry<String, Properties> item : this.sections.entrySet()) {

                    writer.write("[" + item.getKey() + "]");

                    if (hasline_separator) {

                        writer.write(line_separator);

                    } else {

                        writer.newLine();
                    }

                    Object key, value;

                    // Properties is a hash table, so options come out in hash order, not
                    // necessarily the order they were read or set.
                    for (Map.Entry<Object, Object> item2 : item.getValue()
                            .entrySet()) {

                        key = item2.getKey();
                        value = item2.getValue();

                        writer.write(key.toString());
                        writer.write("=");
                        writer.write(value.toString());

                        if (hasline_separator) {

                            writer.write(line_separator);

                        } else {

                            writer.newLine();
                        }
                    }
                }

                writer.close();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        /**
         * Copies options of one section into the VersionConst fields named in paralist. String,
         * int, float and double fields get the trimmed string, parsed where needed, so an option
         * read as ' 3' sets an int field to 3. Each name is handled on its own: a missing field,
         * or for those four types a missing option or unparsable number, throws inside the loop,
         * is logged, and the next name is still processed.
         */
        private static void setParameterField(Context context, IniFileUtil confile, String sec, String[] paralist) {
            for (int i = 0; i < paralist.length; i++) {
                try {
                    Field tmpfield = VersionConst.class.getDeclaredField(paralist[i]);
                    Object value = confile.get(sec, paralist[i]);

                    if (tmpfield.getType().equals(String.class)) {
                        tmpfield.set(context, ((String) value).trim());
                    } else if (tmpfield.getType().equals(int.class) || tmpfield.getType().equals(Integer.class)) {
                        tmpfield.set(context, Integer.parseInt(((String) value).trim()));
                    } else if (tmpfield.getType().equals(float.class) || tmpfield.getType().equals(Float.class)) {
                        tmpfield.set(context, Float.parseFloat(((String) value).trim()));
                    } else if (tmpfield.getType().equals(double.class) || tmpfield.getType().equals(Double.class)) {
                        tmpfield.set(context, Double.parseDouble(((String) value).trim()));
                    } else {
                        tmpfield.set(context, value);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads until end of input, then closes the reader, which closes the stream or file under
         * it. A non-header line containing '=' is split at its first '=' with no trimming, so
         * 'url=a=b' gives url and a=b, and 'k = v' gives 'k ' and ' v'. Every raw line and split
         * part is logged under the tag init.
         */
        private void toIniFile(BufferedReader br) {

            try {

                String strLine, name, value;
                int pos;

                Properties section = null;

                while ((strLine = br.readLine()) != null) {
                    Log.e("init", "strLine=" + strLine);
                    // The pattern must cover the whole line, so leading spaces or text after the
                    // closing bracket make the line a non-header.
                    if (strLine.matches("^\\[.*\\]$")) {

                        // [name]
                        name = strLine.replaceFirst("^\\[(.*)\\]$", "$1");

                        section = new Properties();

                        this.sections.put(name, section);

                    } else if (strLine.matches(".*=.*")) {

                        // Option lines before the first header have no section to go into and are
                        // dropped.
                        if (section != null) {

                            pos = strLine.indexOf('=');

                            // name=value
                            name = strLine.substring(0, pos);
                            Log.e("init", "name=" + name);
                            value = strLine.substring(pos + 1);
                            Log.e("init", "value=" + value);

                            section.setProperty(name, value);
                        }
                    }
                }

                br.close();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        public Object get(String sectionName, String optionName) {

            return get(sectionName, optionName, null);
        }

        /**
         * Returns the raw, untrimmed value when it has non-blank text. A missing or
         * whitespace-only option yields defvalue, but a missing section yields null whatever
         * defvalue is. Example: with [net] holding timeout=' ', get("net","timeout","5") gives
         * "5", and get("web","timeout","5") gives null.
         */
        public Object get(String sectionName, String optionName, String defvalue) {

            Object result = defvalue;

            Properties section = this.sections.get(sectionName);

            if (section != null) {

                Object value = section.get(optionName);

                if (value != null) {

                    if (!value.toString().trim().equals("")) {

                        result = value;
                    }
                }

            } else {

                result = null;
            }

            return result;
        }

        /**
         * Returns the live Properties, so changes made through it show up in later gets and saves;
         * null when the section is absent.
         */
        public Properties get(String sectionName) {

            return this.sections.get(sectionName);
        }

        /**
         * Adds to the sections already held rather than clearing them, and sets the file that
         * save() writes back to.
         */
        public void load(File file) {

            this.file = file;

            initFromFile(file);
        }

        public void load(InputStream input) {

            initFromInputStream(input);
        }

        public void load(String strData) {

            this.initFromString(strData);
        }

        public void remove(String sectionName) {

            this.sections.remove(sectionName);
        }

        public void remove(String sectionName, String optionName) {

            Properties section = this.sections.get(sectionName);

            if (section != null) {

                section.remove(optionName);
            }
        }

        /**
         * Without a stored file this only logs and returns, writing nothing.
         */
        public void save() {

            if (this.file == null) {
                Log.e("IniFileUtil", "save: no file set");
                return;
            }

            save(this.file);
        }

        public void save(File file) {

            BufferedWriter writer;

            try {

                // FileWriter truncates the file first, so the old contents are replaced, not
                // merged.
                writer = new BufferedWriter(new FileWriter(file));

                saveConfig(writer);

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        public void save(OutputStream output) {

            try {

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, charSet));

                saveConfig(writer);

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }

        /**
         * Creates a missing section and appends it after the existing ones. The value must be a
         * non-null String: the cast throws ClassCastException for other types, and Properties
         * rejects null.
         */
        public void set(String sectionName, String optionName, Object value) {

            Properties section = this.sections.get(sectionName);

            if (section == null) {

                section = new Properties();
            }

            section.setProperty(optionName, (String) (value));

            this.sections.put(sectionName, section);
        }

        public void setCharSet(String charSet) {

            this.charSet = charSet;
        }

        public void setLineSeparator(String line_separator) {

            this.line_separator = line_separator;
        }
    }
