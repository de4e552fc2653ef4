/*
 * Wraps a bundled TensorFlow Lite model that turns an input image into an output image.
 * Construction loads the model file and builds two pipelines. The first resizes input to 512x512
 * and scales pixels from 0..255 into -1..1; the second maps output floats back to 0..255 bytes.
 * Each process call runs the model into a fresh Outputs holder, whose getters apply the output
 * pipeline every time they are called. close releases the model, so no process call should follow
 * it.
 */
package g3.editor.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.common.ops.CastOp;
import org.tensorflow.lite.support.common.ops.DequantizeOp;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.common.ops.QuantizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.model.Model;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

/**
 * Wrapper for "whitebox_cartoon_gan_dr" model.
 */
public final class WhiteboxCartoonGanDr {

    /**
     * Output wrapper.
     */
    public class Outputs {
        /**
         * Raw FLOAT32 result that the interpreter writes into, before any post-processing.
         */
        private TensorImage cartoonizedImage;


        /**
         * Allocates a fixed-size float buffer shaped like output tensor 0, so each Outputs
         * instance writes into its own buffer.
         */
        private Outputs(Model model) {
            cartoonizedImage = new TensorImage(DataType.FLOAT32);
            cartoonizedImage.load(
                    TensorBuffer.createFixedSize(
                            model.getOutputTensorShape(0), DataType.FLOAT32));

        }

        /**
         * Returns cartoonized image.
         *
         * @return cartoonized image as {@link TensorImage}.
         */
        public TensorImage getCartoonizedImageAsTensorImage() {
            // Post-processing runs on every call rather than being cached, so repeated calls
            // repeat the conversion.
            return cartoonizedImagePostProcessor.process(cartoonizedImage);
        }

        /**
         * Returns cartoonized image.
         *
         * @return cartoonized image as {@link TensorBuffer}.
         */
        public TensorBuffer getCartoonizedImageAsTensorBuffer() {
            // Same conversion as the TensorImage getter, but returns only the underlying buffer.
            return cartoonizedImagePostProcessor.process(cartoonizedImage).getTensorBuffer();
        }

        /**
         * The map that Model.run fills; only output index 0 is bound, to the backing buffer.
         */
        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> outputs = new HashMap<>();
            outputs.put(0, cartoonizedImage.getBuffer());
            return outputs;
        }
    }

    /**
     * The loaded interpreter, shared by both process overloads until close.
     */
    private final Model model;

    /**
     * Input pipeline: nearest-neighbour resize to 512x512, then (x - 127.5) / 127.5, so pixel 0
     * becomes -1 and 255 becomes 1. The quantize step, with zero point 0 and scale 1, leaves
     * values unchanged before the FLOAT32 cast.
     */
    private final ImageProcessor sourceImageProcessor;
    private final ImageProcessor cartoonizedImagePostProcessor;

    private WhiteboxCartoonGanDr(Context context, Model.Options options)
            throws IOException {
        // Loads the model from the app assets by file name; an IOException propagates if it cannot
        // be read.
        model = Model.createModel(context, "whitebox_cartoon_gan_dr.tflite", options);

        new MetadataExtractor(model.getData());

        // Creates processors.
        sourceImageProcessor =
                new ImageProcessor.Builder()
                        .add(new ResizeOp(512, 512, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                        .add(new NormalizeOp(new float[]{127.5f}, new float[]{127.5f}))
                        .add(new QuantizeOp(0f, 1.0f))
                        .add(new CastOp(DataType.FLOAT32))
                        .build();
        // Dequantizing with zero point 0 and scale 1 passes values through unchanged. Normalizing
        // with mean -1 and std 0.00784313 computes (x + 1) / 0.00784313, so -1 becomes 0 and 1
        // becomes about 255 before the UINT8 cast.
        cartoonizedImagePostProcessor =
                new ImageProcessor.Builder()
                        .add(new DequantizeOp(0f, 1.0f))
                        .add(new NormalizeOp(new float[]{-1.0f}, new float[]{0.00784313f}))
                        .add(new CastOp(DataType.UINT8))
                        .build();
    }

    /**
     * Creates interpreter and loads associated files if needed.
     *
     * @throws IOException if an I/O error occurs when loading the tflite model.
     */
    public static WhiteboxCartoonGanDr newInstance(Context context) throws IOException {
        // Uses default interpreter options from an empty builder.
        return new WhiteboxCartoonGanDr(context, new Model.Options.Builder().build());
    }

    /**
     * Creates interpreter and loads associated files if needed, but uses new Model.Options.
     *
     * @throws IOException if an I/O error occurs when loading the tflite model.
     */
    public static WhiteboxCartoonGanDr newInstance(Context context, Model.Options options) throws IOException {
        // Lets the caller choose interpreter options, such as the device or the thread count.
        return new WhiteboxCartoonGanDr(context, options);
    }

    /**
     * Runs the model.
     */
    public Outputs process(TensorImage normalizedInputImage) {
        // Resizing and normalizing here means an input image of any size is accepted.
        TensorImage processed = sourceImageProcessor.process(normalizedInputImage);
        // A new Outputs is created for each call, so results from earlier calls are not
        // overwritten by later runs.
        Outputs outputs = new Outputs(model);
        // The input goes in slot 0, and the interpreter writes its result into the Outputs buffer
        // in place.
        model.run(new Object[]{processed.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

    /**
     * Closes resources.
     */
    public void close() {
        // Releases the interpreter; this instance cannot run the model afterwards.
        model.close();
    }

    /**
     * Runs the model.
     */
    public Outputs process(TensorBuffer normalizedInputImageBuffer) {
        // No preprocessing happens here, so the buffer must already hold values in the layout that
        // sourceImageProcessor would produce.
        Outputs outputs = new Outputs(model);
        model.run(new Object[]{normalizedInputImageBuffer.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

}
