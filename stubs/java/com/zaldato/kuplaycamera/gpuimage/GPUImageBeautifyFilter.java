/*
 * Stand-in for the camera SDK's beautify filter (part of the GPUImage renderer stand-in, see
 * GPUImage2): it only names the filter chosen.
 */
package com.zaldato.kuplaycamera.gpuimage;

public class GPUImageBeautifyFilter {
}
