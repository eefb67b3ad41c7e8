/*
 * Turns text into an Aztec barcode bitmap. encode reads charset, error-correction percentage and
 * layer count from optional hints. encodeAztec converts the text to bytes in that charset and
 * passes them to AztecEncoder. scaleMatrix enlarges the resulting symbol into a BitGrid of the
 * requested size. Only BarcodeType.AZTEC is accepted.
 */
package aztec;

import aztecsymbol.AztecEncoder;
import aztecsymbol.AztecSymbol;

import barcode.BarcodeType;
import barcode.BarcodeWriter;
import barcode.EncodeOption;

import bitgrid.BitGrid;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
    private static BitGrid encodeAztec(String contents, BarcodeType barcodeFormat, int width, int height, Charset charset, int eccPercent, int layers) {
        // Any other format is rejected with IllegalArgumentException before encoding starts.
        if (barcodeFormat != BarcodeType.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
        }
        return scaleMatrix(AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
    }

    // Scales each module up by a whole factor and centres the symbol in the requested size.
    private static BitGrid scaleMatrix(AztecSymbol aztecObj, int width, int height) {
        BitGrid matrix = aztecObj.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int inputWidth = matrix.getWidth();
        int inputHeight = matrix.getHeight();
        // A requested size smaller than the symbol is raised to the symbol's size, so the multiple
        // is never below 1.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // Worked example: a 15x15 symbol into 100x80 gives multiple min(6, 5) = 5, leftPadding
        // (100 - 75) / 2 = 12 and topPadding (80 - 75) / 2 = 2.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitGrid output = new BitGrid(outputWidth, outputHeight);
        int inputY = 0;
        while (inputY < inputHeight) {
            int inputX = 0;
            int outputX = leftPadding;
            while (inputX < inputWidth) {
                if (matrix.get(inputX, inputY)) {
                    output.setRegion(outputX, topPadding, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            // topPadding doubles as the running output row, moving down one scaled module per
            // input row.
            topPadding += multiple;
        }
        return output;
    }

    @Override
    public BitGrid encode(String contents, BarcodeType format, int width, int height, Map hints) {
        // Defaults when no hint overrides them: ISO-8859-1, 33 percent error correction and 0
        // layers.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            EncodeOption charsetHint = EncodeOption.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                // Hint values are read through toString, so strings and numbers both work; an
                // unknown charset name or a non-numeric number hint throws.
                charset = Charset.forName(hints.get(charsetHint).toString());
            }
            EncodeOption eccHint = EncodeOption.ERROR_CORRECTION;
            if (hints.containsKey(eccHint)) {
                eccPercent = Integer.parseInt(hints.get(eccHint).toString());
            }
            EncodeOption layersHint = EncodeOption.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }
}
