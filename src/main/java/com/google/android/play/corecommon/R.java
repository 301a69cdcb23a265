package com.google.android.play.corecommon;

public final class R {

    public static final class style {

        // aapt resource value: 0x7f120241
        public static final int Theme_PlayCore_Transparent = 0x7f120241;

        private style() {
        }
    }

    private R() {
    }
}
