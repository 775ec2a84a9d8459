/*
 * Keeps text logs and CSV data files on external storage using one read-then-rewrite cycle. Each
 * writer reads the whole existing file into memory, reopens it in overwrite mode, writes the old
 * text back and adds one new entry. recordLog writes into the EvvaVik folder under the static
 * fileName, which only init sets, so init must run first. logFile and csvFile write into MomiSure.
 * logFile names its file from the current date, and csvFile from EvvaVikActivity.fileNameStr.
 * readFile is the reader csvFile uses for the existing CSV text.
 */
package evvavik.com.excel;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.nfc.Helper;
import evvavik.ui.history.KdHistory;

public class CSVUtils {

    /**
     * Base name for recordLog's file, set from the current date by init. It stays null until init
     * runs.
     */
    private static String fileName;
    private static final SimpleDateFormat myFmt = new SimpleDateFormat("");
    private static final SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The file name is fixed once here, so recordLog keeps writing the same file even after the
     * date changes. mkdir simply returns false when the folder already exists.
     */
    public void init() {
        KdHistory.CreateFolder();

        Date date = new Date();
        fileName = myFmt.format(date);

        File newPath = new File(Environment.getExternalStorageDirectory() + "/EvvaVik");
        newPath.mkdir();
        Log.d("checkCSV", "init");
    }

    /**
     * Appends one tab-separated entry of timestamp, logName and logStr. The existing file is read
     * into sb with a newline after each line. If the file cannot be opened, an empty one is
     * created and sb stays empty. The file is then rewritten as sb plus the entry, with no
     * trailing newline. Example: a file holding A becomes A, newline, entry; the next call's
     * readLine pass adds the separator. Any failure, including a missing folder, is only logged.
     */
    public static void recordLog(String logName, String logStr) {
        try {
            Date date = new Date();
            StringBuilder sb = new StringBuilder();

            try {
                InputStreamReader inr1 = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()
                        + "/EvvaVik/" + fileName + ".txt"));

                BufferedReader bfr1 = new BufferedReader(inr1);
                String line = null;

                while ((line = bfr1.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (Exception ex) {
                OutputStreamWriter write1 = new OutputStreamWriter(new FileOutputStream(
                        Environment.getExternalStorageDirectory()
                                + "/EvvaVik/" + fileName + ".txt"), "UTF-8");

                BufferedWriter bfw1 = new BufferedWriter(write1);
                bfw1.close();
            }


            OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(
                    Environment.getExternalStorageDirectory()
                            + "/EvvaVik/" + fileName + ".txt"), "UTF-8");

            BufferedWriter bfw = new BufferedWriter(write);

            bfw.write(sb.toString());
            bfw.write(logTime.format(date) + "\t" + logName + "\t" + logStr);
            bfw.close();

            Log.d("checkCSV", "--------------------------------------");

        } catch (Exception ex) {
            Log.d("checkCSV", "path:'此資料夾不存在");
            Log.d("checkCSV", "path:" + ex);
        }
    }
    /**
     * Same cycle as recordLog, but in the MomiSure folder. The name is formatted from the current
     * date on every call, and the entry holds only a timestamp and a tab. The local formatters
     * shadow the static fields of the same names.
     */
    public static void logFile(){     // 儲存寫入

        KdHistory.CreateFolder();

        Date date = new Date();
        SimpleDateFormat myFmt = new SimpleDateFormat("");
        SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String name = myFmt.format(date);
        Log.d("checkCSV", "getDataDir:" + Environment.getExternalStorageDirectory());

        File newPath=new File(Environment.getExternalStorageDirectory() + "/MomiSure");
        newPath.mkdir();
        try {
            StringBuilder sb = new StringBuilder();

            try {
                InputStreamReader inr1 = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()
                        + "/MomiSure/"+ name + ".txt"));

                BufferedReader bfr1 = new BufferedReader(inr1);
                String line = null;

                while ((line = bfr1.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            }catch (Exception ex) {
                OutputStreamWriter write1 = new OutputStreamWriter(new FileOutputStream(
                        Environment.getExternalStorageDirectory()
                                + "/MomiSure/"+ name + ".txt"), "UTF-8");
                        // 不存在檔案，就新建空檔案
                BufferedWriter bfw1 = new BufferedWriter(write1);
                bfw1.close();
            }

            OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(
                    Environment.getExternalStorageDirectory()
                            + "/MomiSure/" + name + ".txt"), "UTF-8");
                            // 使用覆蓋模式

            BufferedWriter bfw = new BufferedWriter(write);

            Log.d("myLog", ""+sb.toString());

            bfw.write(sb.toString());   // 寫入
            bfw.write(logTime.format(date) + "\t" );
            bfw.close();

            Log.d("checkCSV", "--------------------------------------");

        }
        catch (Exception ex) {
            Log.d("checkCSV", "path:'此資料夾不存在");
            Log.d("checkCSV", "path:" + ex);
        }
    }
    /**
     * Rewrites the CSV as its old content plus one row of date, the second date field, momi and
     * motion. readFile must run before the FileOutputStream opens the file, because that open
     * truncates it to zero length. The append-mode FileWriter then writes from the start of the
     * emptied file. readFile ends every old line with a newline, so the new row starts on its own
     * line and ends without one.
     */
    public static void csvFile(int momi, int motion) {
        new File(Environment.getExternalStorageDirectory() + "/MomiSure").mkdir();
        String CSV_PATH = File.separator + EvvaVikActivity.fileNameStr + ".csv";
        File file = new File(Environment.getExternalStorageDirectory() + "/MomiSure/"+ CSV_PATH);
        String s = CSVUtils.readFile(CSV_PATH);

        try {
            FileOutputStream fop = new FileOutputStream(file);
            fop.write(new byte[]{});

            // 將字串寫進檔案
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file,true));
            bfw.write(s);

            Date date = new Date();
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat myFmt2 = new SimpleDateFormat("");
            bfw.write(myFmt.format(date) + "," + myFmt2.format(date) + "," + momi +"," + motion);

            // 關閉磁碟連接
            bfw.close();
            fop.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same truncate-and-rewrite order as the two-value csvFile. The row holds the date fields, the
     * five integer readings and the via text.
     */
    public static void csvFile(int fftP2P, int fftMax, int fftCnt, int fftLVL, int tempUp, String via) {
        new File(Environment.getExternalStorageDirectory() + "/MomiSure").mkdir();
        String CSV_PATH = File.separator + EvvaVikActivity.fileNameStr + ".csv";
        File file = new File(Environment.getExternalStorageDirectory() + "/MomiSure/"+ CSV_PATH);
        String s = CSVUtils.readFile(CSV_PATH);

        try {
            FileOutputStream fop = new FileOutputStream(file);
            fop.write(new byte[]{});

            // 將字串寫進檔案
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file,true));
            bfw.write(s);
            // readFile already ends each old line with a newline, so this leaves an empty line
            // before the new row when the file held data. On an empty file the row lands on the
            // second line.
            bfw.newLine();
            Date date = new Date();
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat myFmt2 = new SimpleDateFormat("");

            bfw.write(myFmt.format(date) + "," + myFmt2.format(date) + ","
                    + fftP2P +"," + fftMax + "," + fftCnt + ","+ fftLVL + "," + tempUp + "," + via);
            // 關閉磁碟連接
            bfw.close();
            fop.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads external storage/MomiSure/ followed by CSV_PATH and returns every line followed by a
     * newline, so any original line endings become plain newlines. A missing or unreadable file is
     * logged and yields whatever was read before the failure, or an empty string if nothing was
     * read.
     */
    public static String readFile(String CSV_PATH) {
        StringBuilder sb = new StringBuilder();

        try {
            InputStreamReader inr1 = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()
                    + "/MomiSure/" + CSV_PATH));

            BufferedReader bfr1 = new BufferedReader(inr1);
            String line;

            while ((line = bfr1.readLine()) != null) {
                sb.append(line).append("\n");

            }
        } catch (Exception ex) {
            Log.d("readCsvFile", "Exception: " + ex);
        }

        Log.d("readCsvFile", "StringBuilder: " + sb.toString());

        return sb.toString();

    }

    /**
     * Same as logFile() except that the given text follows the timestamp and tab in the new entry.
     */
    public static void logFile(String log){
        KdHistory.CreateFolder();

        Date date = new Date();
        SimpleDateFormat myFmt = new SimpleDateFormat("");
        SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String name = myFmt.format(date);
        Log.d("checkCSV", "getDataDir:" + Environment.getExternalStorageDirectory());

        File newPath=new File(Environment.getExternalStorageDirectory() + "/MomiSure");
        newPath.mkdir();
        try {
            StringBuilder sb = new StringBuilder();

            try {
                InputStreamReader inr1 = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()
                        + "/MomiSure/"+ name + ".txt"));

                BufferedReader bfr1 = new BufferedReader(inr1);
                String line = null;

                while ((line = bfr1.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            }catch (Exception ex) {
                OutputStreamWriter write1 = new OutputStreamWriter(new FileOutputStream(
                        Environment.getExternalStorageDirectory()
                                + "/MomiSure/"+ name + ".txt"), "UTF-8");
                // 不存在檔案，就新建空檔案
                BufferedWriter bfw1 = new BufferedWriter(write1);
                bfw1.close();
            }

            OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(
                    Environment.getExternalStorageDirectory()
                            + "/MomiSure/" + name + ".txt"), "UTF-8");
            // 使用覆蓋模式

            BufferedWriter bfw = new BufferedWriter(write);

            Log.d("myLog", ""+sb.toString());

            bfw.write(sb.toString());   // 寫入
            bfw.write(logTime.format(date) + "\t" + log);
            bfw.close();

            Log.d("checkCSV", "--------------------------------------");

        }
        catch (Exception ex) {
            Log.d("checkCSV", "path:'此資料夾不存在");
            Log.d("checkCSV", "path:" + ex);
        }
    }
    /**
     * Encodes the string to UTF-8 bytes, logs them through Helper.ConvertHexByteArrayToString and
     * decodes them back. The result equals the input for any string without unpaired surrogates. A
     * null argument throws NullPointerException, which the encoding catch does not cover.
     */
    public static String unicodeToUtf8(String sJapan){
        String sResult = "";

        try {
            Log.d("unicodeToUtf8", "unicodeToUtf8:"+Helper.ConvertHexByteArrayToString(sJapan.getBytes("UTF-8") ));
            sResult = new String(sJapan.getBytes("UTF-8"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sResult;
    }
}
