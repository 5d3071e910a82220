/*
 * Calls must go in this order: the constructor, then any mix of addFormField and addFilePart, then
 * finish. The constructor opens the body stream, and each add writes one complete part in call
 * order. finish writes the closing boundary and only then reads the reply.
 */
package com.app.scc.network;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * One multipart/form-data POST over HttpURLConnection: text fields and file parts are streamed
 * as they are added, finish() closes the body and returns the reply.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        boundary = "----SccFormBoundary" + System.currentTimeMillis();
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setConnectTimeout(NetworkConnectionClient.CONN_TIME_OUT);
        httpConn.setReadTimeout(NetworkConnectionClient.READ_TIME_OUT);
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        // Every request setting must come before getOutputStream below, which connects;
        // HttpURLConnection rejects setting changes after that point.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        // Autoflush only covers println, printf and format, not append, which is why every method
        // here flushes by hand.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        // Each part opens with two dashes and the boundary, then its headers, then a blank line,
        // then the value, which is ended by CRLF.
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // Guesses the MIME type from the extension only: for example, "a.png" gives image/png. An
        // unknown extension gives null, which is sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The header text must be flushed through the writer before raw bytes go to the same
        // stream. Otherwise the file bytes would land ahead of their own headers.
        writer.flush();

        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // File bytes bypass the writer so they are sent unchanged, not re-encoded in the
                // charset.
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        outputStream.flush();
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Closes the body and returns the reply (lines joined without separators). A status other
     * than 200 OK throws IOException.
     */
    public String finish() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the output stream, and that must happen before the
        // response code is read.
        writer.close();
        try {
            int status = httpConn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            StringBuilder response = new StringBuilder();
            // readLine drops line breaks, so a reply of "a\nb" comes back as "ab".
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            return response.toString();
        } finally {
            // Also runs after the non-OK throw, so the connection is released in both cases.
            httpConn.disconnect();
        }
    }
}
