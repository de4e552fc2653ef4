// Stand-in for TensorFlow Lite Support's MetadataExtractor (org.tensorflow:tensorflow-lite-metadata 0.4.4), which
// it replaces: the Model stand-in has no model file whose metadata could be read, so there is nothing to extract.
package org.tensorflow.lite.support.metadata;

import java.nio.ByteBuffer;

public class MetadataExtractor {
    public MetadataExtractor(ByteBuffer buffer) {
    }
}
