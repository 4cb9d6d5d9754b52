package com.jetbrains.toolbox

data class CertificateTrustRequest(
    val id: String,
    val subject: String,
    val issuer: String,
    val validFrom: String,
    val validTo: String,
    val sha256fingerprint: String
) {
  private companion object {
    val strings=buildStrings()
    
    // Two encoded blocks; within a block each chunk after the first is preceded by its length.
    fun buildStrings():Array<String?>{val strings= arrayOfNulls<String>(18)
    var i=-1;var index=0;var encoded=""
    var code=0x7
    var idx=0x2F
    var limit="".length
    var secondPass=false
    
    while (true){i++;strings[index++]=decodeChars(idx, toMaskedChars(encoded.substring(i,i+code)));i+=code
    if (i<limit){code=encoded[i].code;continue}
    if (secondPass)break
        encoded="";limit ="".length;i =-1;idx =25;code =0xa;secondPass=true}
      
      return strings
    }

    fun toMaskedChars(input:String)=input.toCharArray().apply{if (size<2){this[0]=(this[0].code xor 0x54).toChar()}}
    
     fun decodeChars(m:Int,chars:CharArray):String{for (index in 0 until chars.size){val c=chars[index];val k=when(index%7){0->0x66
     1->0x4E
     2->0xC
     3->0x59
     4->0x69
     5->0x12
     else->0x54};chars[index]=(c.code xor(m xor k)).toChar()};return String(chars).intern()}
  }
}
