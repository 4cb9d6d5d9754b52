/*
 * Carries one certificate's identity, validity dates and SHA-256 fingerprint as plain strings. Its
 * private companion builds an 18-slot string table once, from two encoded blocks, using the same
 * chunk-and-length walk as the loop below.
 */
package com.jetbrains.toolbox

/**
 * Equality, hashing, copy and toString cover all six fields.
 */
data class CertificateTrustRequest(
    val id: String,
    val subject: String,
    val issuer: String,
    val validFrom: String,
    val validTo: String,
    val sha256fingerprint: String
) {
  /**
   * Built during class initialization and shared by every instance.
   */
  private companion object {
    val strings=buildStrings()
    
    // Two encoded blocks; within a block each chunk after the first is preceded by its length.
    fun buildStrings():Array<String?>{val strings= arrayOfNulls<String>(18)
    var i=-1;var index=0;var encoded="/\u0008O\u001ak\u0010K\u0005/\u0008O\u001aw\u0005/\u0008O\u001at\u0005/\u0008O\u001au\u0005/\u0008O\u001ar\u0005/\u0008O\u001as\u0005/\u0008O\u001ap\u0005/\u0008O\u001aq\u0005/\u0008O\u001a~"
    var chunkLength=0x7
    var key=0x2F
    var limit="/\u0008O\u001ak\u0010K\u0005/\u0008O\u001aw\u0005/\u0008O\u001at\u0005/\u0008O\u001au\u0005/\u0008O\u001ar\u0005/\u0008O\u001as\u0005/\u0008O\u001ap\u0005/\u0008O\u001aq\u0005/\u0008O\u001a~".length
    var secondPass=false
    
    while (true){i++;strings[index++]=decodeChars(key, toMaskedChars(encoded.substring(i,i+chunkLength)));i+=chunkLength
    if (i<limit){chunkLength=encoded[i].code;continue}
    if (secondPass)break
        // The second block switches to key 25 and a 10-character first chunk; the flag stops the
        // loop after it.
        encoded="\u0019>y,]&`Rz,\u0006\u0019>y,A;\u0006\u0019>y,A:\u0006\u0019>y,A9\u0006\u0019>y,A8\u0006\u0019>y,A?\u0006\u0019>y,A>\u0006\u0019>y,A=\u0006\u0019>y,A<";limit ="\u0019>y,]&`Rz,\u0006\u0019>y,A;\u0006\u0019>y,A:\u0006\u0019>y,A9\u0006\u0019>y,A8\u0006\u0019>y,A?\u0006\u0019>y,A>\u0006\u0019>y,A=\u0006\u0019>y,A<".length;i =-1;key =25;chunkLength =0xa;secondPass=true}
      
      return strings
    }

    /**
     * A one-character chunk is pre-XORed with 0x54.
     */
    fun toMaskedChars(input:String)=input.toCharArray().apply{if (size<2){this[0]=(this[0].code xor 0x54).toChar()}}
    
     /**
      * Each char is XORed with key XOR a mask chosen by index mod 7, so index 7 reuses mask 0x66.
      */
     fun decodeChars(key:Int,chars:CharArray):String{for (index in 0 until chars.size){val c=chars[index];val mask=when(index%7){0->0x66
     1->0x4E
     2->0xC
     3->0x59
     4->0x69
     5->0x12
     else->0x54};chars[index]=(c.code xor(key xor mask)).toChar()};return String(chars).intern()}
  }
}
