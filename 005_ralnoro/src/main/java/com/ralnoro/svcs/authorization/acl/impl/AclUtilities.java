/*
 * Packs an AccessControlEntry's five permission values into one int, with one fixed-width field
 * per permission, and unpacks such an int into a new entry.
 */
package com.ralnoro.svcs.authorization.acl.impl;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;

public class AclUtilities {
    /**
     * Field width is the bit length of the value count: with three constants,
     * numberOfLeadingZeros(3) is 30, giving 2 bits and shifts 0, 2, 4, 6 and 8.
     */
    public static final int SHIFT_SIZE = 32 - Integer.numberOfLeadingZeros(AccessControlEntry.PermissionValue.values().length);
    public static final int READ_SHIFT = 0;
    public static final int WRITE_SHIFT = READ_SHIFT + SHIFT_SIZE;
    public static final int CREATE_SHIFT = WRITE_SHIFT + SHIFT_SIZE;
    public static final int DELETE_SHIFT = CREATE_SHIFT + SHIFT_SIZE;
    public static final int ADMINISTER_SHIFT = DELETE_SHIFT + SHIFT_SIZE;

    public static int toSasPermissionMask(AccessControlEntry ace) {
        int mask = 0;
        mask |= ace.getReadPermission().ordinal() << READ_SHIFT;
        mask |= ace.getWritePermission().ordinal() << WRITE_SHIFT;
        mask |= ace.getCreatePermission().ordinal() << CREATE_SHIFT;
        mask |= ace.getDeletePermission().ordinal() << DELETE_SHIFT;
        mask |= ace.getAdministrationPermission().ordinal() << ADMINISTER_SHIFT;
        return mask;
    }

    /**
     * Each field is read as two bits, which matches the encoder only while SHIFT_SIZE is 2. Mask 9
     * decodes to read ordinal 1 and write ordinal 2, and a field of 3 with three constants throws
     * ArrayIndexOutOfBoundsException.
     */
    public static AccessControlEntry fromSasPermissionMask(int mask) {
        AccessControlEntry ace = new AccessControlEntry();
        ace.setReadPermission(AccessControlEntry.PermissionValue.values()[(mask >>> READ_SHIFT) & 3]);
        ace.setWritePermission(AccessControlEntry.PermissionValue.values()[(mask >>> WRITE_SHIFT) & 3]);
        ace.setCreatePermission(AccessControlEntry.PermissionValue.values()[(mask >>> CREATE_SHIFT) & 3]);
        ace.setDeletePermission(AccessControlEntry.PermissionValue.values()[(mask >>> DELETE_SHIFT) & 3]);
        ace.setAdministrationPermission(AccessControlEntry.PermissionValue.values()[(mask >>> ADMINISTER_SHIFT) & 3]);
        return ace;
    }
}
