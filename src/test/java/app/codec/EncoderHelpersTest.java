/*
 * Robolectric tests for encoder helpers. One registers shadow codecs and checks what each
 * ValueSupplier variant returns, including a random value forced to its top by swapping the shared
 * random source. The other checks AacProfileSetting's mapping from profile numbers to encodings,
 * and EncoderSetup's equals and hashCode. Tests in the class share ShadowMediaCodecList and
 * SecureRandomHolder.
 */
package app.codec;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import java.util.List;
import java.util.Random;
import model.RecordingConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import provider.ProviderImpl;
import random.RandomSource;
import random.SecureRandomHolder;
import sink.PcmSink;

@RunWith(RobolectricTestRunner.class)
public class EncoderHelpersTest {
    /**
     * Registers one shadow codec offering a single 8000 Hz mono format of the given type, with no
     * profile levels.
     */
    static void addCodec(String name, boolean encoder, String type) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat(type, 8000, 1))
                        .setIsEncoder(encoder).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
    }

    @Test
    public void valueSupplierVariants() {
        addCodec("enc1", true, "audio/MP4A-LATM");
        addCodec("dec", false, "audio/flac");
        addCodec("enc2", true, "audio/3gpp");
        addCodec("enc3", true, "audio/mp4a-latm");
        // Variant 0 lists encoders only, in order of registration, with types lower-cased and
        // duplicates kept; the flac decoder is left out.
        assertEquals(List.of("audio/mp4a-latm", "audio/3gpp", "audio/mp4a-latm"), new ValueSupplier(0).invoke());

        // Index is the variant; each entry is the expected ProviderImpl kind. Entry 0 is unused,
        // and entry 3 is skipped because variant 3 returns an Integer.
        int[] kinds = {-1, 0, 1, -1, 2, 3, 3, 4, 4};
        for (int variant = 1; variant < kinds.length; variant++) {
            if (variant != 3) assertEquals(kinds[variant], ((ProviderImpl) new ValueSupplier(variant).invoke()).kind);
        }
        int value = (Integer) new ValueSupplier(3).invoke();
        assertTrue(value >= 65536);
        RandomSource saved = SecureRandomHolder.random;
        // A random that always answers bound minus one pushes variant 3 to the top of its range.
        SecureRandomHolder.random = new RandomSource(new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
        assertEquals(Integer.MAX_VALUE, new ValueSupplier(3).invoke());
        // Puts back the shared random so later tests draw from the real one.
        SecureRandomHolder.random = saved;
    }

    @Test
    public void aacLevelsAndEncoderSetupEquality() {
        // Pairs of profile number and expected encoding; profile 1 gives 0.
        int[][] levels = {{2, 10}, {5, 11}, {22, 1 << 30}, {23, 15}, {29, 12}, {42, 16}, {1, 0}};
        for (int[] level : levels) assertEquals(level[1], new AacProfileSetting(2, level[0]).getEncoding());

        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        PcmSink sink = new PcmSink(format, null);
        RecordingConfig config = new RecordingConfig(null, null, 0, 8000, 1, null, AudioFormat.ENCODING_PCM_16BIT, false, false, false, false, false);
        EncoderSetup setup = new EncoderSetup(sink, format, config);
        // Equal setups need the same sink, the same format and an equal config.
        assertEquals(setup, new EncoderSetup(sink, format, config));
        assertNotEquals(setup, new EncoderSetup(sink, format, RecordingConfig.copy(config, 0, 16000, 1, null, 0)));
        // A second PcmSink with the same fields still differs, since sinks compare by identity.
        assertNotEquals(setup, new EncoderSetup(new PcmSink(format, null), format, config));
        assertNotEquals(setup, config);
        // Hash combines sink, format and config with multiplier 31, in that order.
        assertEquals((sink.hashCode() * 31 + format.hashCode()) * 31 + config.hashCode(), setup.hashCode());
    }
}
