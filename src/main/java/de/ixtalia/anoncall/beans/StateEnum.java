/*
 * Names the CLIR states the app distinguishes, pairing each with a drawable resource id for its
 * icon and a string resource id for its message.
 */
package de.ixtalia.anoncall.beans;

import de.ixtalia.anoncall.R;

public enum StateEnum {
    CLIR_NEXT(R.drawable.phone_next, R.string.message_next),
    CLIR_OFF(R.drawable.phone_green, R.string.message_clir_off),
    CLIR_ON(R.drawable.phone_red, R.string.message_clir_on),
    CLIR_UNKNOWN(R.drawable.phone_grey, R.string.message_unknown),
    CLIR_CONTACTS(R.drawable.phone_contact, R.string.message_contacts),
    CLIR_CONTACT_GROUPS(R.drawable.phone_group, R.string.message_contact_groups);

    /**
     * Both ids are R constants set once by the constructor; for example, CLIR_ON yields
     * R.drawable.phone_red and R.string.message_clir_on.
     */
    private int iconId;
    private int messageId;

    StateEnum(int iconId, int messageId) {
        this.iconId = iconId;
        this.messageId = messageId;
    }

    public final int getIconId() {
        return iconId;
    }

    public final int getMessageId() {
        return messageId;
    }
}
