/*
 * Returns a string recovered at run time from embedded Base64 text by XOR with a repeating key.
 * The result is rebuilt on every call and not cached.
 */
package ru.bratatec.mealreminder;

import android.util.Base64;

public class XorStringDecoder {

    // Base64-decodes the embedded string and XORs it with the key "meal".
    public String decode() {
        String s = "ICwoLiQPICIvAgodBQ4IK1QSUS4sNCQqLCQuLyw0WS0gLCguLgIqLyw0JC0aLTEPOAYLBjorIyYpMyIbNDUlXQsOLAgILQwmChwUNUYdIiM" +
                "aE1cACR0FIiEPVhYUEDIAND0VXB42AA0iCTc8KVE0HB4AAAU0SgoGJghWGF1SNB1cKg4qFFBSWAFdJwJdPS0oBRMlGjUXJCIUDFlfVTQCLx4pAjsdBC" +
                "kuIywMD0ZWCVUlMzhDFzZWIT4JED47CDJHWi4pWjcXUi8VIglcWS1QCwYwES4aNAQWKhULLx0/CDoBXBAoGQs7IiIgClwiJAYLPFMKL10XJDkeBgM5J" +
                "BIRWFUGKCs1AQsHJQoIKFo3MC5cNCoJOzA3WwhSBAYdHxsOL1YILiNKN10aLA08FwEwCQZTET8FJ04hVQRVWS40EBldVFRcQiBXOQJRIh0JBlQ8ITwL" +
                "WzQANihGHwMiJlIWAz5KFicfVBgoBTAvBj8qGw8fPwtePA0MNCYUM186UhYiWhIoKCw0IC4=";

        byte[] stringBytes = Base64.decode(s, 0);
        byte[] decodeStringBuilder = new byte[stringBytes.length];

        // getBytes and new String both use the platform default charset. The four-byte key
        // repeats, so decoded byte 6 is XORed with key byte 6 % 4 = 2.
        byte[] bytes = "meal".getBytes();

        for(int count=0; count < stringBytes.length; count++)
        {
            decodeStringBuilder[count] = (byte)(stringBytes[count] ^ bytes[count % bytes.length]);
        }

        return new String(decodeStringBuilder);
    }
}
