package com.britenex.share.mod.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the XML backup format: database, then table (name in attribute 0), row and col (column
 * name in attribute 0). Values come already escaped and are written as they are. Nothing is put
 * between elements, since the reader gives every text event to the last column it saw.
 */
public class XmlWriter {

    private final Writer writer;

    public XmlWriter(OutputStream os) throws IOException {
        writer = new OutputStreamWriter(os, "UTF-8");
    }

    // The database path follows directly, so it stays in the file's fourth word.
    public void startDatabase() throws IOException {
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<database>");
    }

    public void writeDatabasePath(String path) throws IOException {
        writer.write("<path>" + path + "</path>");
    }

    public void startTable(String name) throws IOException {
        writer.write("<table name=\"" + name + "\">");
    }

    public void startRow() throws IOException {
        writer.write("<row>");
    }

    public void writeColumn(String name, String value) throws IOException {
        writer.write("<col name=\"" + name + "\">" + value + "</col>");
    }

    public void endRow() throws IOException {
        writer.write("</row>");
    }

    public void endTable() throws IOException {
        writer.write("</table>");
    }

    public void endDatabase() throws IOException {
        writer.write("</database>");
    }

    public void close() throws IOException {
        writer.close();
    }
}
