/*
 * Supplies a different value per variant when invoked. Variant 0 queries the device's encoders and
 * returns their lower-cased MIME types. Variant 3 draws a random integer, and the rest build
 * ProviderImpl objects, with 5 and 6 passing the same argument, as do 7 and the default. Each call
 * builds a fresh value, so caching, as SupportedMimeTypes does with a Lazy, is up to the caller.
 */
package app.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import provider.ProviderImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import random.SecureRandomHolder;

public final class ValueSupplier implements Function0 {
    public final int variant;

    public ValueSupplier(int variant) {
        this.variant = variant;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Lower-cased MIME types supported by the device's encoders
                MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                ArrayList encoders = new ArrayList();
                // Decoders are dropped here, so only encoders contribute types.
                for (MediaCodecInfo codecInfo : codecInfos) {
                    if (codecInfo.isEncoder()) {
                        encoders.add(codecInfo);
                    }
                }
                ArrayList mimeTypes = new ArrayList();
                Iterator encoderIterator = encoders.iterator();
                while (encoderIterator.hasNext()) {
                    String[] supportedTypes = ((MediaCodecInfo) encoderIterator.next()).getSupportedTypes();
                    ArrayList encoderTypes = new ArrayList(supportedTypes.length);
                    for (String type : supportedTypes) {
                        // Locale.ROOT keeps the lower-casing independent of the device locale, so
                        // letters such as "I" do not turn into locale-specific forms.
                        encoderTypes.add(type.toLowerCase(Locale.ROOT));
                    }
                    // Duplicates are kept, so two encoders that both list "audio/mp4a-latm" give
                    // two entries.
                    CollectionsKt.addAll(mimeTypes, encoderTypes);
                }
                // The result is an unmodifiable copy, so callers cannot alter the list.
                return List.copyOf(mimeTypes);
            case 1:
                return new ProviderImpl(0);
            case 2:
                return new ProviderImpl(1);
            case 3:
                // nextInt(2147418112) yields 0 to 2147418111, and adding 65536 tops out at exactly
                // 2147483647, so the sum never overflows.
                // Value in [65536, 2147483648)
                return Integer.valueOf(SecureRandomHolder.random.getRandom().nextInt(2147418112) + 65536);
            case 4:
                return new ProviderImpl(2);
            case 5:
                return new ProviderImpl(3);
            case 6:
                return new ProviderImpl(3);
            case 7:
                return new ProviderImpl(4);
            default:
                return new ProviderImpl(4);
        }
    }
}
