/*
 * Downloads one URL into a file sized in advance, splitting the body into up to three byte ranges
 * that run in parallel on a fixed thread pool. downLoad first sends a plain request to learn the
 * status and total length. It then resets UpdateConfig.progress, sets UpdateConfig.filelength,
 * submits one downLoadPart per range and waits on the Futures in order. Each worker writes at its
 * own offset through its own file handle and adds its bytes to the shared progress under the class
 * lock. The result starts as 20004 and becomes 20003 only when every range reports a complete
 * write that was answered with 206.
 */
package com.galnevel.common.update;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads a file in parts on parallel connections (HTTP ranges), keeping
 * {@link UpdateConfig#filelength} and {@link UpdateConfig#progress} current.
 */
class FileMultiPartDownLoad {
    /**
     * This is both the pool size and the divisor for the range size. Short files can yield fewer
     * ranges: a length of 4 gives a partSize of 2, so only two ranges are made.
     */
    private static final int PARTS = 3;

    static CheckUpdateResult downLoad(String url, String dir, String fileName) {
        CheckUpdateResult result = new CheckUpdateResult();
        // The result starts as the failure code, so every early return and every caught exception
        // reports 20004 with no further step.
        result.setResultCode(20004);
        ExecutorService pool = Executors.newFixedThreadPool(PARTS);
        try {
            HttpURLConnection conn = open(url);
            int status = conn.getResponseCode();
            long length = conn.getContentLengthLong();
            conn.disconnect();
            // A non-200 answer, an unknown length (-1) or an empty body stops here, before the
            // file or the progress fields are touched.
            if (status != 200 || length <= 0) {
                return result;
            }
            UpdateConfig.progress = 0;
            UpdateConfig.filelength = length;
            File file = new File(dir, fileName);
            // Setting the file to its full length first lets each worker seek to its own offset
            // and write on its own. This handle is closed before any worker opens its own handle.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(length);
            }
            // Ceiling division makes the ranges cover every byte: a length of 10 gives a partSize
            // of 4 and the ranges 0-3, 4-7 and 8-9.
            long partSize = (length + PARTS - 1) / PARTS;
            List<Future<Boolean>> parts = new ArrayList<>();
            for (long start = 0; start < length; start += partSize) {
                final long from = start;
                // The end is inclusive, as the Range header expects, and it is clamped so the last
                // range stops at length - 1.
                final long to = Math.min(length, start + partSize) - 1;
                parts.add(pool.submit(() -> downLoadPart(url, file, from, to)));
            }
            boolean whole = true;
            for (Future<Boolean> part : parts) {
                // The non-short-circuit &= still waits on every Future. If a worker threw, get()
                // throws, control lands in the catch, and the result stays 20004.
                whole &= part.get();
            }
            if (whole) {
                result.setResultCode(20003);
            }
        } catch (Exception e) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "FileMultiPartDownLoad downLoad Exception " + e.getMessage());
        } finally {
            // This interrupts workers that are still running when an exception cut the wait short;
            // after a normal finish it only releases the threads.
            pool.shutdownNow();
        }
        return result;
    }

    /**
     * Returns false rather than throwing when the answer is not 206, for example when the server
     * ignores Range and sends the whole file with 200.
     */
    private static boolean downLoadPart(String url, File file, long from, long to) throws Exception {
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
        if (conn.getResponseCode() != 206) {
            conn.disconnect();
            return false;
        }
        long written = 0;
        byte[] buffer = new byte[8 * 1024];
        try (InputStream in = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(from);
            int read;
            while ((read = in.read(buffer)) != -1) {
                raf.write(buffer, 0, read);
                written += read;
                // Several workers add to one static counter, and += is not atomic, so the class
                // lock stops updates from being lost.
                synchronized (FileMultiPartDownLoad.class) {
                    UpdateConfig.progress += read;
                }
            }
        } finally {
            conn.disconnect();
        }
        // The part counts as whole only when the bytes written equal the inclusive range size;
        // range 8-9, for example, must deliver 2 bytes. Progress has already counted the bytes in
        // either case.
        return written == to - from + 1;
    }

    /**
     * openConnection does not connect yet, so callers can still add headers such as Range. The
     * connect timeout and the read timeout share the one configured value.
     */
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(UpdateConfig.getInstance().getUpdate_network_timeout());
        conn.setReadTimeout(UpdateConfig.getInstance().getUpdate_network_timeout());
        return conn;
    }
}
