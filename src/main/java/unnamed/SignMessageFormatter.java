package unnamed;

import com.dapp.wallet.Message;
import com.dapp.wallet.TypedData;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * What the sign confirmation shows of a page's request: a message as text when its hex is readable UTF-8, otherwise
 * as given; typed data as one "name: value" line per entry.
 */
public class SignMessageFormatter {
    public static String formatSignMessage(Message<String> message) {
        String value = message.value == null ? "" : message.value;
        if (!value.matches("0[xX]([0-9a-fA-F]{2})+")) {
            return value;
        }
        byte[] bytes = HexUtils.decodeHex(value);
        try {
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            return text.matches("[\\p{Print}\\s\\p{L}\\p{N}\\p{P}\\p{S}]*") ? text : value;
        } catch (CharacterCodingException e) {
            return value;
        }
    }

    public static String formatTypedMessage(Message<TypedData[]> message) {
        StringBuilder text = new StringBuilder();
        if (message.value != null) {
            for (TypedData data : message.value) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(data.name).append(": ").append(data.value);
            }
        }
        return text.toString();
    }
}
