package com.evvavik.dev.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every view binding inflates its own layout: each view that its bind() requires is there, of its class. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        List<String> failures = new ArrayList<>();
        List<String> names = bindingClassNames();
        for (String name : names) {
            // Every class must be in this package; names come from the file names listed below.
            Class<?> c = Class.forName(BindingInflateTest.class.getPackage().getName() + "." + name);
            try {
                // A layout that lacks a required view, or holds one of another class, throws here.
                c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                // Walks to the innermost cause. The failure line shows the direct cause, and the
                // root only when it differs.
                Throwable root = e.getCause();
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                failures.add(name + ": " + e.getCause() + (root == e.getCause() ? "" : " (" + root + ")"));
            }
        }
        // The count is pinned, so a binding added or removed without changing 97 fails here.
        assertEquals(97, names.size());
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** The binding classes of this package, listed from the folder of the compiled classes. */
    private static List<String> bindingClassNames() throws Exception {
        URL url = BindingInflateTest.class.getClassLoader()
                .getResource("com/evvavik/dev/databinding/CodeSettingBinding.class");
        File dir = new File(url.toURI()).getParentFile();
        List<String> names = new ArrayList<>();
        for (String f : dir.list()) {
            // The test class ends in Test.class, so it is never listed.
            if (f.endsWith("Binding.class")) {
                names.add(f.substring(0, f.length() - ".class".length()));
            }
        }
        // Sorted because dir.list() gives no order; the failures then read in a stable order.
        Collections.sort(names);
        return names;
    }
}
