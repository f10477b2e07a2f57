// Stand-in for the encoders library's map entry fields: a map entry is written as its key and its value.
package v6;

import s6.c_2;

public final class f_2 {
    public static final c_2 g = new c_2("key");
    public static final c_2 h = new c_2("value");
}
