// Stand-in for PictureSelector 2.x's PictureConfig: the selection-mode constant the app passes.
package com.luck.picture.lib.config;

public final class PictureConfig {
    //多选模式（单选为 1）
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
