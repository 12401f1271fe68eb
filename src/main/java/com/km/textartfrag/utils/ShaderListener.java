package com.km.textartfrag.utils;

import android.graphics.Shader;

/**
 * Told the shader picked on the shader page.
 */
public interface ShaderListener {
    void onShaderSelected(Shader shader);
}
