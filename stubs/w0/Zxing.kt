// Stand-ins for com.google.zxing.BarcodeFormat (a_2) and WriterException (q_2) under R8's names: aliases.
package w0

typealias a_2 = com.google.zxing.BarcodeFormat
typealias q_2 = com.google.zxing.WriterException
