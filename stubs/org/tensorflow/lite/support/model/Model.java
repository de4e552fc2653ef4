// Stand-in for TensorFlow Lite Support's Model (org.tensorflow:tensorflow-lite-support-api 0.4.4, served, but its
// interpreter needs native code that does not run here, and the cartoon model file can't be had). It replaces the
// served class of the same name with the members the app calls. Instead of running the cartoon GAN it computes the
// output image from the input: colours posterized to a few levels, with dark outlines where brightness changes
// sharply. Tensors are as the cartoon model's: input and output float32 [1, 512, 512, 3], values in -1..1.
package org.tensorflow.lite.support.model;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Map;

public class Model {
    private static final int SIZE = 512;
    private static final int LEVELS = 5;
    private static final float EDGE = 0.35f;

    public enum Device {
        CPU,
        NNAPI,
        GPU
    }

    public static class Options {
        private Options() {
        }

        public static class Builder {
            public Builder setDevice(Device device) {
                return this;
            }

            public Builder setNumThreads(int numThreads) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }

    private Model() {
    }

    /** No file is read: the stand-in needs no model file. */
    public static Model createModel(Context context, String modelPath, Options options) {
        return new Model();
    }

    /** Nothing to describe: the stand-in has no model file. */
    public ByteBuffer getData() {
        return ByteBuffer.allocate(0);
    }

    public int[] getOutputTensorShape(int outputIndex) {
        return new int[]{1, SIZE, SIZE, 3};
    }

    public void run(Object[] inputs, Map<Integer, Object> outputs) {
        FloatBuffer in = floats((ByteBuffer) inputs[0]);
        FloatBuffer out = floats((ByteBuffer) outputs.get(0));
        int n = SIZE * SIZE;
        float[] rgb = new float[n * 3];
        in.get(rgb, 0, Math.min(rgb.length, in.remaining()));
        float[] luma = new float[n];
        for (int i = 0; i < n; i++) {
            luma[i] = 0.299f * rgb[3 * i] + 0.587f * rgb[3 * i + 1] + 0.114f * rgb[3 * i + 2];
        }
        float[] result = new float[n * 3];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int i = y * SIZE + x;
                float gx = luma[y * SIZE + Math.min(x + 1, SIZE - 1)] - luma[y * SIZE + Math.max(x - 1, 0)];
                float gy = luma[Math.min(y + 1, SIZE - 1) * SIZE + x] - luma[Math.max(y - 1, 0) * SIZE + x];
                boolean edge = gx * gx + gy * gy > EDGE * EDGE;
                for (int c = 0; c < 3; c++) {
                    result[3 * i + c] = edge ? -1f : posterize(rgb[3 * i + c]);
                }
            }
        }
        out.put(result, 0, Math.min(result.length, out.remaining()));
    }

    public void close() {
    }

    private static float posterize(float v) {
        float unit = (Math.max(-1f, Math.min(1f, v)) + 1f) / 2f;
        float level = Math.round(unit * (LEVELS - 1)) / (float) (LEVELS - 1);
        return level * 2f - 1f;
    }

    private static FloatBuffer floats(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate().order(buffer.order());
        b.rewind();
        return b.asFloatBuffer();
    }
}
