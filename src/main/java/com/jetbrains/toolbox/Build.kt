/*
 * Supplies build and product identity values as process-wide constants, computed once when the
 * object is first accessed. The init block decodes a table of constant strings and uses some of
 * them directly as names. It reads version, date, year and snapshot flag from a properties
 * resource whose path is also decoded, then concatenates the derived display and user-agent
 * strings.
 */
package com.jetbrains.toolbox

import java.util.Properties

internal object Build {
    val isSNAPSHOT:Boolean;val Version:String;val BuildDate:String;val BuildYear:String;@JvmField val ApplicationCode:String;@JvmField val ApplicationName:String;@JvmField val CompanyName:String;@JvmField val CompanyBusinessName:String;@JvmField val ApplicationFullName:String;@JvmField val ApplicationDescription:String;val ApplicationFullNameVersion:String;val ApplicationFullNameVersionBuildDate:String;val UserAgent:String
     /**
      * Decodes in place by XORing each char with key XOR a mask picked by index mod 7: with key
      * 0x1A, index 8 uses mask 0x40, so its char is XORed with 0x5A; the result is interned.
      */
     private fun decodeChars(key:Int,chars:CharArray):String{for (index in 0 until chars.size){val c=chars[index];val mask=when(index%7){0->0x6C
     1->0x40
     2->0x2F
     3->0x40
     4->0x7E
     5->0x3E
     else->0x27};chars[index]=(c.code xor(key xor mask)).toChar()};return String(chars).intern()}
     /**
      * Only a one-character chunk is pre-XORed with 0x27 before decoding.
      */
     private fun toMaskedChars(input:String)=input.toCharArray().apply{if (size<2){this[0]=(this[0].code xor 0x27).toChar()}}

     init{
         var index=0
         var encoded = "\u0014/\u005c6\u0000`\u005c\u0002?\u0005Ft\u0005tT\u00082?C\u000e\u000bKQ\u0005\u0007\u0019)\u001b4\u0005IX\u0009\u0014/\u005c6\u0000}X\u0017(\u0007\u0000?G)\u000dKS\u000d2?C\u000e\u000bKQ\u0005za?\u0005I\u000d2?C\u000e\u000bKQ\u0005za?\u0005I\u00092?C\u000e\u000bKQ\u0005u\u0007\u00034^4\u000bSS\u000aV8@3\u0008P\u001d\u00194\u0015"
         var limit = "\u0014/\u005c6\u0000`\u005c\u0002?\u0005Ft\u0005tT\u00082?C\u000e\u000bKQ\u0005\u0007\u0019)\u001b4\u0005IX\u0009\u0014/\u005c6\u0000}X\u0017(\u0007\u0000?G)\u000dKS\u000d2?C\u000e\u000bKQ\u0005za?\u0005I\u000d2?C\u000e\u000bKQ\u0005za?\u0005I\u00092?C\u000e\u000bKQ\u0005u\u0007\u00034^4\u000bSS\u000aV8@3\u0008P\u001d\u00194\u0015".length
         var i=-1
         var key=0x1A
         var chunkLength=0x9
         var secondPass=false
         // Both blocks together must yield at most twenty chunks, stored in order.
         val strings= arrayOfNulls<String>(0x14)
         // Two encoded blocks; within a block each chunk after the first is preceded by its length.
         while (true){i++;strings[index++]=decodeChars(key, toMaskedChars(encoded.substring(i,i+chunkLength)));i+=chunkLength
         if (i<limit){chunkLength=encoded[i].code;continue}
         if (secondPass)break
         // The second block brings its own key and first-chunk length, and finishing it ends the
         // loop.
         encoded="@K9Qz7.z\u0005.@m{6fJ&V\u000dM@<qt4.z\u0005\u000bUk{\u0008zK+Uh3-}\u0007|K!Kt,,\u0002Mq\u0016&G?Lw?o`K,J5+0fU/Wo2'z\u0004)J\u0024\u0005\u000dM@<qt4.z\u0005\u000bUk{\u000cM@<qt4.z\u0005\u000bUk";limit ="@K9Qz7.z\u0005.@m{6fJ&V\u000dM@<qt4.z\u0005\u000bUk{\u0008zK+Uh3-}\u0007|K!Kt,,\u0002Mq\u0016&G?Lw?o`K,J5+0fU/Wo2'z\u0004)J\u0024\u0005\u000dM@<qt4.z\u0005\u000bUk{\u000cM@<qt4.z\u0005\u000bUk".length;i =-1;key =0x65;chunkLength =0x12;secondPass=true}
         ApplicationCode=strings[0xF] as String;ApplicationDescription=strings[0xB] as String;ApplicationName=strings[0x2] as String;CompanyBusinessName=strings[0x6] as String;CompanyName=strings[0x7] as String;ApplicationFullName=strings[0x13] as String
         // Version, date and year fall back to decoded defaults when their keys are absent.
         val properties=this.javaClass.getResourceAsStream(strings[0x10]).use { Properties().apply { load(it) } }
         // A missing snapshot key gives false, since String?.toBoolean() is true only for "true",
         // ignoring case.
         isSNAPSHOT=(properties.getProperty(strings[13])).toBoolean();Version=properties.getProperty(strings[5])?:strings[1] as String;BuildDate=properties.getProperty(strings[0])?:strings[9] as String;BuildYear=properties.getProperty(strings[4])?:strings[14] as String
     // Built after Version and BuildDate are set; UserAgent also appends a JVM system property.
     ApplicationFullNameVersion=strings[12] +Version;ApplicationFullNameVersionBuildDate=strings[18] +Version +strings[10] +BuildDate;UserAgent=strings[8] +Version +strings[17] +System.getProperty(strings[3])}
}
