/*
 * Decodes preview frames with one ZXing MultiFormatReader, whose hints limit it to a BarcodeType's
 * formats. It is set to QR codes when built.
 */
package com.eldero.android.hljqss.activity.scancode

import android.content.Context
import android.util.AttributeSet
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap

/**
 * QRCodeView decoding with ZXing.
 */
class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs) {

    private val reader = MultiFormatReader()

    init {
        setType(BarcodeType.ONLY_QR_CODE, null)
    }

    /** Looks for the type's formats; hints, when given, are added to them. */
    fun setType(type: BarcodeType, hints: Map<DecodeHintType, Any>?) {
        // Each call builds the hints afresh, so an earlier call's extra hints do not carry over. A
        // POSSIBLE_FORMATS entry among the given hints replaces the type's list.
        val all = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        all[DecodeHintType.POSSIBLE_FORMATS] = when (type) {
            BarcodeType.ONLY_QR_CODE -> listOf(BarcodeFormat.QR_CODE)
        }
        hints?.let { all.putAll(it) }
        reader.setHints(all)
    }

    override fun processData(data: ByteArray, width: Int, height: Int): String? {
        return try {
            // Only the luminance plane is read, over the whole frame with no crop and no flip.
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // A frame with no readable code gives null, so the view keeps spotting.
            null
        } finally {
            // reset runs after success and failure alike, clearing the decode state before the
            // next frame.
            reader.reset()
        }
    }
}
