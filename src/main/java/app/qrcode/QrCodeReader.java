package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * 此实现可以解码 QR_CODE 条形码格式的二维码图像
 * This class can decode patterned two-dimensional barcodes represented as QR codes in black on a white background.
 */
public class QrCodeReader implements Reader
{
    /**
     * Shared zero-length array used as the result points on the pure-image path, where no finder
     * pattern positions are located.
     */
    private static final ResultPoint[] EMPTY_RESULTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a QR code in the given image.
     *
     * @param image image to decode
     * @param hints decode hints; with PURE_BARCODE the image is read as a pure, unrotated code
     * @return the decoded result
     * @throws NotFoundException if a QR code cannot be found
     * @throws FormatException   if a QR code cannot be decoded
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException
    {

        DecoderResult decoderResult;
        ResultPoint[] points;
        // 是否只要二维码 hints 里面是不是有 PURE_BARCODE Key
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE))
        {
            // 提取图片中黑色的象素
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = EMPTY_RESULTS;
        } else
        {
            // 从图象中检测符合 hints 的二维码
            Detector detector = new Detector(image.getBlackMatrix());
            DetectorResult detectorResult = detector.detect(hints);
            // 从二维码中抽取文字信息
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            // Only the detector path yields corner positions; the mirrored-correction step below
            // then works on these.
            points = detectorResult.getPoints();
        }

        // 如果解码结果带有二维码元数据，据此修正结果点的位置
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData)
        {
            ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // 放入解码的字节集
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Optional metadata is added only when present, so consumers must treat a missing key as
        // absent.
        if (byteSegments != null)
        {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        // 纠错等级信息
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null)
        {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend())
        {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException
    {
        // Null hints always take the detector path.
        return decode(image, null);
    }

    @Override
    public void reset()
    {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. This is a specialized method that works exceptionally fast in this special
     * case.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

        // Both corner arrays are required to frame the code; if either is null the image is
        // rejected before any arithmetic.
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();

        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The module size comes from the finder pattern at leftTopBlack, so that corner must be
        // the start of an intact finder pattern.
        float moduleSize = computeModuleSize(leftTopBlack, image);

        // Index 0 is the column and index 1 the row, as computeModuleSize also uses them.
        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }

        if (bottom - top != right - left) {
            // Special case, where bottom-right module wasn't black so we found something else in the last row
            // Assume it's a square, so use height as the width
            right = left + (bottom - top);
            if (right >= image.getWidth()) {
                // Abort if that would not fit in this image
                throw NotFoundException.getNotFoundInstance();
            }
        }

        // Spans include both end pixels, e.g. left 10 and right 93 give 84 px, which at a 4.0 px
        // module rounds to 21 modules.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // 仅支持正方形的二维码
        if (matrixHeight != matrixWidth) {
            // Only possibly decode square regions
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        int nudge = (int) (moduleSize / 2.0f);
        // Half a module truncated, e.g. a 4.5 px module gives a nudge of 2.
        top += nudge;
        left += nudge;

        // But careful that this does not sample off the edge
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        // Rounding the module count can place the last sample past right. Pulling back by no more
        // than nudge keeps the first column inside its module.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Offsets are recomputed from y rather than accumulated, so truncation error does not
            // build up across rows.
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + (int) (x * moduleSize), iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Walks the diagonal from leftTopBlack through the finder pattern, whose 1:1:3:1:1 bands span
     * 7 modules, and divides the distance walked by 7.
     */
    private static float computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                // The fifth colour change is the exit from the last dark band into the surrounding
                // white. For example, 28 px walked gives a 4.0 px module.
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching the image edge means the pattern never ended inside the image.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopBlack[0]) / 7.0f;
    }
}
