/*
 * Runs the Glide modules that the manifest declares against a recording builder, as Glide does at
 * startup, and checks that one of them asks for ARGB_8888 decoding.
 */
package com.mivorio.dev518376.app501052;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void theManifestsModuleAsksGlideForArgb8888() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous builder can store the value that the test then
        // reads.
        final DecodeFormat[] format = new DecodeFormat[1];
        GlideBuilder builder = new GlideBuilder(context) {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
                format[0] = decodeFormat;
                return super.setDecodeFormat(decodeFormat);
            }
        };

        // As Glide does: the modules that the manifest names set their options on its builder.
        for (GlideModule module : new ManifestParser(context).parse()) {
            module.applyOptions(context, builder);
        }

        // If no module calls setDecodeFormat, format[0] stays null and this check fails.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
    }
}
