package app.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import provider.ProviderImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import collections.CollectionUtils;
import collections.ImmutableList;

import functions.Supplier;

import random.RandomSource;
import random.SecureRandomHolder;

/**
 * Produces one value per variant. Variants 5 and 6 both give ProviderImpl(3), and variant 7 and
 * the default both give ProviderImpl(4).
 */
public final class ValueSupplier implements Supplier {
    public final int variant;

    public ValueSupplier(int i) {
        this.variant = i;
    }

    @Override // functions.Supplier
    public final Object get() {
        String lowerCase;
        switch (this.variant) {
            case 0:
                // Lower-cased MIME types supported by the device's encoders
                MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                ArrayList arrayList = new ArrayList();
                for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                    if (mediaCodecInfo.isEncoder()) {
                        arrayList.add(mediaCodecInfo);
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String[] supportedTypes = ((MediaCodecInfo) it.next()).getSupportedTypes();
                    ArrayList arrayList3 = new ArrayList(supportedTypes.length);
                    for (String str : supportedTypes) {
                        // Locale.ROOT keeps the lower-casing independent of the device language,
                        // so type strings compare the same on every device.
                        lowerCase = str.toLowerCase(Locale.ROOT);
                        arrayList3.add(lowerCase);
                    }
                    // Types from every encoder are appended in encoder order, and nothing here
                    // removes a type that several encoders offer.
                    CollectionUtils.addAll(arrayList2, arrayList3);
                }
                return ImmutableList.copyOf(arrayList2);
            case 1:
                return new ProviderImpl(0);
            case 2:
                return new ProviderImpl(1);
            case 3:
                // nextInt(2147418112) yields 0 to 2147418111, and adding 65536 tops out at exactly
                // 2147483647, so the sum never overflows.
                RandomSource defaultRandom = SecureRandomHolder.random;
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
