/*
 * Maps FileIO onto the Context's private file storage, opening one stream per call.
 */
package ar.com.garrilia.framework.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

import ar.com.garrilia.framework.FileIO;

public class AndroidFileIO implements FileIO {
    Context context;

    public AndroidFileIO(Context context) {
        this.context = context;
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {
        // A missing file throws FileNotFoundException, which is an IOException.
        return context.openFileInput(fileName);
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // MODE_PRIVATE replaces any earlier content of the file.
        return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }
}
