package com.ralnoro.svcs.security.authentication.util;

import com.ralnoro.util.anno.NotNull;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * This class implements the java.util.Map interface to decorate another map
 * with transparent encryption/decryption. This means that the map decorator
 * will ensure that the decorated map only contains encrypted keys and values,
 * and hence may be persisted, sent over the network or otherwise interacted
 * with without fear of inadvertent disclosure. The encryption is performed
 * using symmetric ciphers which employ a shared key (or pair of shared keys)
 * for encrypting and decrypting content.
 * <p>
 * This class does not override equals or hashCode, so equality should
 * <em>not</em> be used to determine if two maps have the same contents; it
 * only determines if the maps refer to the same object.
 * <p>
 * By default this class will use the AES/CBC/PKCS5Padding algorithm for both
 * keys and values. A different transformation may be used by assigning it
 * with the -Dcom.sas.svcs.security.authentication.util.EncryptedMapDecorator
 * .transformation=... command line option. A list of supported cipher
 * transformations may be found in the Java Cryptography Architecture Standard
 * Algorithm Name Documentation.
 * <i>All</i> transformation options must include a mode and padding scheme, so
 * for example specifying AES without a mode and padding scheme is not allowed.
 */
public final class EncryptedMapDecorator implements Map<String, String> {

    public static final String DEFAULT_PRNG_ALGORITHM = ("SHA1PRNG");

    /**
     * Every stored string starts with this many IV bytes, which is 32 hex characters. Encrypt and
     * decrypt both slice on this length, so it must match the cipher's block size (16 for AES).
     */
    private static final int INITIALIZATION_VECTOR_LENGTH = 16;

    // fixed IV used for map keys so that equal keys encrypt to equal strings
    private static final byte[] FIXED_INITIALIZATION_VECTOR = {0x3c, 0x57, (byte) 0xfa, (byte) 0x83, (byte) 0xf0,
            (byte) 0xef, 0x7a, 0x24, (byte) 0xdf, 0x74, 0x65, (byte) 0x86, 0x08, (byte) 0xd3, (byte) 0xaa,
            (byte) 0x96};

    /**
     * Creates a map decorator which uses randomly generated passwords for
     * keys and values. The key and value passwords will in turn be used
     * to derive symmetric keys for medium-strength AES encryption.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @throws NoSuchAlgorithmException if the destination runtime environment
     * lacks the necessary cryptographic algorithm support
     * @throws InvalidKeySpecException if implementation of the key generator
     * does not support the SecretKeySpec key
     * @throws InvalidKeyException if the key generator is unhappy with the key
     */
    public EncryptedMapDecorator(Map<String, String> decoratedMap)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        // Each password is 36 random bytes in hex, so 72 characters. They are held nowhere else,
        // so no other instance can derive the same keys.
        this(decoratedMap, getRandomString(36), getRandomString(36));
    }

    /**
     * Creates a map decorator which uses the provided password for both
     * keys and values. The password will in turn be used to derive symmetric
     * keys for medium-strength AES encryption.
     * <p>
     * Since map entries are encrypted separately it is generally safe to use
     * the same password for both keys and values. However, separate passwords
     * may be used by using one of the other constructors.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param password the password from which both keys and values will be
     * encrypted
     * @throws NoSuchAlgorithmException if the destination runtime environment
     * lacks the necessary cryptographic algorithm support
     * @throws InvalidKeySpecException if implementation of the key generator
     * does not support the SecretKeySpec key
     * @throws InvalidKeyException if the key generator is unhappy with the key
     */
    public EncryptedMapDecorator(Map<String, String> decoratedMap, String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        // One password derives one key, so keys and values share a single AES key. Stored keys and
        // stored values are then told apart only by the IV.
        this(decoratedMap, password, password);
    }

    /**
     * Creates a map decorator which uses separate passwords for both keys and
     * values. The passwords will in turn be used to derive symmetric keys for
     * medium-strength AES encryption.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param keyPassword the password from which the key for entry keys is
     * derived
     * @param valuePassword the password from which the key for entry values is
     * derived
     * @throws NoSuchAlgorithmException if the destination runtime environment
     * lacks the necessary cryptographic algorithm support
     * @throws InvalidKeySpecException if implementation of the key generator
     * does not support the SecretKeySpec key
     * @throws InvalidKeyException if the key generator is unhappy with the key
     */
    public EncryptedMapDecorator(Map<String, String> decoratedMap, String keyPassword, String valuePassword)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        // Construction runs the key derivation twice, even when both passwords are equal. With the
        // defaults that is two runs of 10000 iterations.
        this(decoratedMap, deriveKey(keyPassword), deriveKey(valuePassword));
    }

    /**
     * Creates a map decorator which uses separate passwords for both keys and
     * values. The passwords will in turn be used to derive symmetric keys for
     * medium-strength AES encryption.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param ignored1 not used
     * @param ignored2 not used
     * @param keyPassword the password from which the key for entry keys is
     * derived
     * @param valuePassword the password from which the key for entry values is
     * derived
     * @throws NoSuchAlgorithmException if the destination runtime environment
     * lacks the necessary cryptographic algorithm support
     * @throws InvalidKeySpecException if implementation of the key generator
     * does not support the SecretKeySpec key
     * @throws InvalidKeyException if the key generator is unhappy with the key
     */
    public EncryptedMapDecorator(
            Map<String, String> decoratedMap,
            String ignored1,
            String ignored2,
            String keyPassword,
            String valuePassword)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {

        // The first two strings take no part in key derivation.
        this(decoratedMap, deriveKey(keyPassword), deriveKey(valuePassword));
    }

    /**
     * Creates a map decorator which uses the provided key for both keys and
     * values.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param keyPassword not used
     * @param keySalt not used
     * @param valuePassword not used
     * @param valueKey the key with which entry keys and values should be
     * encrypted
     * @throws NoSuchAlgorithmException if the destination runtime environment
     * lacks the necessary cryptographic algorithm support
     */
    public EncryptedMapDecorator(Map<String, String> decoratedMap, String keyPassword, byte[] keySalt, String valuePassword,
            Key valueKey) throws NoSuchAlgorithmException {

        this(decoratedMap, valueKey, valueKey);
    }

    /**
     * Creates a map decorator which uses the provided key for both keys and
     * values.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param keyPassword not used
     * @param valueKey the key with which entry keys and values should be
     * encrypted
     */
    public EncryptedMapDecorator(Map<String, String> decoratedMap, String keyPassword, Key valueKey) {

        this(decoratedMap, valueKey, valueKey);
    }

    /**
     * Creates a map decorator which uses separate keys for keys and values.
     * <p>
     * This map is <em>not</em> thread safe.
     *
     * @param decoratedMap the map for which entries should be encrypted
     * @param keyKey the key with which entry keys should be encrypted
     * @param valueKey the key with which entry values should be encrypted
     */
    protected EncryptedMapDecorator(Map<String, String> decoratedMap, Key keyKey, Key valueKey) {

        // The map is wrapped, not copied. Entries already in decoratedMap must have been written
        // with these same keys, or reads will fail.
        _decoratedMap = decoratedMap;
        _keyKey = keyKey;
        _valueKey = valueKey;
    }

    /**
     * {@inheritDoc}
     * @return the size of the decorated map
     */
    @Override
    public int size() {

        // Entries are counted without decrypting. Because key encryption is deterministic,
        // distinct plaintext keys stay distinct in the decorated map.
        return _decoratedMap.size();
    }

    /**
     * {@inheritDoc}
     * @return true if the decorated map is empty
     */
    @Override
    public boolean isEmpty() {

        return _decoratedMap.isEmpty();
    }

    /**
     * {@inheritDoc}
     * @return true if the encrypted key can be found in the decorated map
     */
    @Override
    public boolean containsKey(Object key) {

        // Keys always use the fixed IV, so the same key gives the same ciphertext and a hash
        // lookup on the decorated map works. A null key becomes a null lookup key.
        String decoratedKey = encryptObject(key);
        return _decoratedMap.containsKey(decoratedKey);
    }

    /**
     * {@inheritDoc}
     * @return true if the provided value can be found among the decrypted
     * values in the decorated map
     */
    @Override
    public boolean containsValue(Object value) {

        // Null and non-String values return false here. Value ciphertexts use random IVs and
        // cannot be looked up directly, so every value is decrypted and compared, at one
        // decryption per entry.
        if (!(value instanceof String)) {
            return false;
        }

        // decrypt the decorated map and look for value
        Collection<String> valueSet = values();
        for (String valueToTest : valueSet) {
            if (value == null ? valueToTest == null : value.equals(valueToTest)) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     * @return the decrypted value associated with the provided key in the
     * decorated map
     */
    @Override
    public String get(Object key) {

        // A missing key makes the decorated map return null, and decrypt passes null through, so
        // get returns null.
        String decoratedKey = encryptObject(key);
        String decoratedValue = _decoratedMap.get(decoratedKey);
        return decrypt(decoratedValue, _valueKey);
    }

    /**
     * {@inheritDoc}
     * @return the unencrypted version of the old value that's been replaced
     *
     */
    @Override
    public String put(String key, String value) {

        if (_log.isTraceEnabled()) {
            _log.trace("encrypting key " + key + " and its associated value");
        }

        String decoratedKey = encryptObject(key);
        // A fresh random IV on each put makes equal values encrypt differently. That is why
        // containsValue has to decrypt.
        String decoratedValue = encrypt(value, _valueKey, getRandomBytes(INITIALIZATION_VECTOR_LENGTH));
        String decoratedOldValue = _decoratedMap.put(decoratedKey, decoratedValue);
        // The replaced ciphertext is decrypted so the caller gets back the previous plaintext, or
        // null if the key was new.
        return decrypt(decoratedOldValue, _valueKey);
    }

    /**
     * {@inheritDoc}
     * @return the unencrypted version of the removed value or null if no value
     * was associated with the key (ie. because it was never put or was replaced
     * by a null value)
     *
     */
    @Override
    public String remove(Object key) {

        if (_log.isTraceEnabled()) {
            _log.trace("removing " + key);
        }

        String decoratedKey = encryptObject(key);
        return decrypt(_decoratedMap.remove(decoratedKey), _valueKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putAll(Map<? extends String, ? extends String> m) {

        // Each entry goes through put, so every value gets its own random IV.
        for (Entry<? extends String, ? extends String> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {

        _decoratedMap.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> keySet() {

        Set<String> decoratedKeySet = _decoratedMap.keySet();
        // Views are live wrappers over the decorated map's views and decrypt on read. Removals
        // through them reach the decorated map.
        return new EncryptedSetDecorator(decoratedKeySet, _keyKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> values() {

        Collection<String> decoratedValuesBag = _decoratedMap.values();
        return new EncryptedCollectionDecorator(decoratedValuesBag, _valueKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Map.Entry<String, String>> entrySet() {

        Set<Map.Entry<String, String>> decoratedEntrySet = _decoratedMap.entrySet();
        return new EncryptedEntrySetDecorator(decoratedEntrySet);
    }

    /**
     * This private inner class decorates a collection to ensure that each
     * object in the collection is decrypted before being returned.
     *
     */
    private class EncryptedCollectionDecorator extends AbstractCollection<String> {

        private Collection<String> _decoratedCollection;
        private Key _key;

        private EncryptedCollectionDecorator(Collection<String> decoratedCollection, Key key) {
            _decoratedCollection = decoratedCollection;
            _key = key;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Iterator<String> iterator() {

            // Only iteration and size are supplied. AbstractCollection builds contains, toArray
            // and the rest from them, each decrypting every element, and leaves add unsupported.
            return new EncryptedIteratorDecorator(_decoratedCollection.iterator(), _key);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {

            return _decoratedCollection.size();
        }
    }

    /**
     * This private inner class decorates a set to ensure that each object in
     * the set is decrypted before being returned.
     *
     */
    private class EncryptedSetDecorator extends EncryptedCollectionDecorator implements Set<String> {

        /**
         * Meets the Set contract only because the decorated key set holds no duplicate
         * ciphertexts, which deterministic key encryption keeps true.
         */
        private EncryptedSetDecorator(Set<String> decoratedSet, Key key) {
            super(decoratedSet, key);
        }
    }

    /**
     * This private inner class decorates an iterator to ensure that all of the
     * objects returned are decrypted.
     *
     */
    private class EncryptedIteratorDecorator implements Iterator<String> {

        private Iterator<String> _decoratedIterator;
        private Key _key;

        private EncryptedIteratorDecorator(Iterator<String> decoratedIterator, Key key) {
            _decoratedIterator = decoratedIterator;
            _key = key;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext() {

            return _decoratedIterator.hasNext();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String next() {

            String decoratedNext = _decoratedIterator.next();
            // Uses the key fixed at construction, so a keySet iterator decrypts with the key key
            // and a values iterator with the value key.
            return decrypt(decoratedNext, _key);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove() {

            // Delegated, so removal deletes the underlying encrypted entry.
            _decoratedIterator.remove();
        }
    }

    /**
     * This private inner class decorates an entry set to ensure that all of
     * the map entries returned are decrypted.
     *
     */
    private class EncryptedEntrySetDecorator extends AbstractSet<Map.Entry<String, String>> {

        private Set<Map.Entry<String, String>> _decoratedEntrySet;

        private EncryptedEntrySetDecorator(Set<Map.Entry<String, String>> decoratedEntrySet) {
            _decoratedEntrySet = decoratedEntrySet;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Iterator<Map.Entry<String, String>> iterator() {

            Iterator<Map.Entry<String, String>> decoratedEntrySetIterator = _decoratedEntrySet.iterator();
            return new EncryptedEntrySetIteratorDecorator(decoratedEntrySetIterator);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {

            return _decoratedEntrySet.size();
        }
    }

    /**
     * This private inner class decorates an iterator to ensure that all of the
     * map entries returned are decrypted.
     *
     */
    private class EncryptedEntrySetIteratorDecorator implements Iterator<Map.Entry<String, String>> {

        private Iterator<Map.Entry<String, String>> _decoratedEntrySetIterator;

        private EncryptedEntrySetIteratorDecorator(Iterator<Map.Entry<String, String>> decoratedEntrySetIterator) {
            _decoratedEntrySetIterator = decoratedEntrySetIterator;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext() {

            return _decoratedEntrySetIterator.hasNext();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Map.Entry<String, String> next() {

            Map.Entry<String, String> decoratedMapEntry = _decoratedEntrySetIterator.next();
            // The wrapper reads through to the live entry on every access, so it shows later
            // setValue calls.
            return new EncryptedMapEntryDecorator(decoratedMapEntry);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove() {

            _decoratedEntrySetIterator.remove();
        }
    }

    /**
     * This private inner class decorates a map entry to ensure that the key and
     * value are decrypted when read and the value is encrypted when written.
     */
    private class EncryptedMapEntryDecorator implements Map.Entry<String, String> {

        private Map.Entry<String, String> _decoratedMapEntry;

        private EncryptedMapEntryDecorator(Map.Entry<String, String> decoratedMapEntry) {
            _decoratedMapEntry = decoratedMapEntry;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getKey() {

            String decoratedKey = _decoratedMapEntry.getKey();
            // This decrypt picks the key from the stored IV, since no key is passed in here.
            return decrypt(decoratedKey);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getValue() {

            String decoratedValue = _decoratedMapEntry.getValue();
            return decrypt(decoratedValue);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String setValue(String value) {

            // A new random IV per write, as in put. The encrypted key is left alone, so the entry
            // keeps its place in the decorated map.
            String decoratedValue = encrypt(value, _valueKey, getRandomBytes(INITIALIZATION_VECTOR_LENGTH));
            return decrypt(_decoratedMapEntry.setValue(decoratedValue), _valueKey);
        }
    }


    /**
     * Decrypts the string provided. The initialization vector stored in the
     * string determines whether the key key (fixed vector) or the value key
     * is used.
     *
     * @param str the string to decrypt
     * @return the unencrypted string
     * @throws RuntimeException if decryption throws an exception
     */
    protected String decrypt(String str) {

        if (str == null) {
            return null;
        }

        // get the IV from the string passed in and determine if it was encrypted
        // using the key or value password
        byte[] ivAndCipherText = decodeFormattedText(str);
        byte[] iv = new byte[INITIALIZATION_VECTOR_LENGTH];
        // The first 16 bytes are the IV. Only map keys carry the fixed IV, so a match selects the
        // key key. A string shorter than 32 hex characters makes the copy throw.
        System.arraycopy(ivAndCipherText, 0, iv, 0, INITIALIZATION_VECTOR_LENGTH);
        Key key = Arrays.equals(FIXED_INITIALIZATION_VECTOR, iv) ? _keyKey : _valueKey;

        return decrypt(str, key);
    }

    /**
     * Decrypts the string using the provided key. In general the decrypt
     * function without the key parameter is best used, however maps that
     * have separate key and value passwords may find this function useful to
     * confer key/value status at the call site rather than requiring two
     * methods.
     *
     * @param str the string to decrypt
     * @param key the key to decrypt with
     * @return the unencrypted string
     * @throws RuntimeException if decryption throws an exception
     */
    protected String decrypt(String str, Key key) {

        if (str == null) {
            return null;
        }

        try {

            // The transformation is cached after first use, so changing the system property later
            // has no effect.
            String transformation = getCipherTransformation();
            Cipher cipher = Cipher.getInstance(transformation);

            // extract plaintext IV and ciphertext from ivAndCipherText
            byte[] ivAndCipherText = decodeFormattedText(str);
            // Bytes 0 to 15 are the IV and the rest is ciphertext. For example, 5 plaintext bytes
            // under AES/CBC/PKCS5Padding pad to one 16-byte block, so 32 bytes are stored as 64
            // hex characters.
            IvParameterSpec parameter = new IvParameterSpec(ivAndCipherText, 0, INITIALIZATION_VECTOR_LENGTH);

            cipher.init(Cipher.DECRYPT_MODE, key, parameter);
            return byte2char(cipher.doFinal(ivAndCipherText, INITIALIZATION_VECTOR_LENGTH, ivAndCipherText.length
                            - INITIALIZATION_VECTOR_LENGTH));
        } catch (Exception e) {
            // Every failure, including bad hex and cipher errors, surfaces unchecked, so Map
            // methods need not declare it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypts the result of the object's toString method as a map key.
     *
     * @param obj the object that will have its toString function called and
     * the result encrypted
     * @return the encrypted string, or null if obj is null
     * @throws RuntimeException if encryption throws an exception
     */
    protected String encryptObject(Object obj) {

        // Non-String keys are encrypted through toString, so get(5) and get("5") reach the same
        // entry.
        return encrypt(obj != null ? obj.toString() : null);
    }

    /**
     * Encrypts the string as a map key, using the key key and the fixed
     * initialization vector.
     *
     * @param mapKey the string to encrypt
     * @return the encrypted string
     * @throws RuntimeException if encryption throws an exception
     */

    protected String encrypt(String mapKey) {

        return encrypt(mapKey, _keyKey, FIXED_INITIALIZATION_VECTOR);
    }

    /**
     * Encrypts the string with the given initialization vector. The key key is
     * used for the fixed initialization vector, otherwise the value key.
     *
     * @param value the string to encrypt
     * @param initializationVector the initialization vector for the encryption process
     * @return the encrypted string
     * @throws RuntimeException if encryption throws an exception
     */
    protected String encrypt(String value, byte[] initializationVector) {

        // The key is chosen from the IV the same way decrypt(String) chooses it, so that method
        // can reverse the result.
        Key key = Arrays.equals(initializationVector, FIXED_INITIALIZATION_VECTOR) ? _keyKey : _valueKey;

        return encrypt(value, key, initializationVector);
    }

    /**
     * Encrypts the string using the key provided. The result is the hex
     * encoded initialization vector followed by the ciphertext.
     *
     * @param str the string to encrypt
     * @param key the key to encrypt with
     * @param initializationVector the initialization vector for the encryption process
     * @return the encrypted string
     * @throws RuntimeException if encryption throws an exception
     */
    protected String encrypt(String str, Key key, byte[] initializationVector) {

        if (str == null) {
            return null;
        }

        try {

            String transformation = getCipherTransformation();
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec parameter = new IvParameterSpec(initializationVector);
            cipher.init(Cipher.ENCRYPT_MODE, key, parameter);

            // Text is encoded as UTF-8 here and decoded as UTF-8 in byte2char. Both must use the
            // same charset.
            byte[] cipherText = cipher.doFinal(char2byte(str));

            // return the Initialization Vector and Ciphertext
            int cipherTextLength = cipherText != null ? cipherText.length : 0;
            // Layout is IV followed by ciphertext, then hex encoded. Both decrypt methods depend
            // on this exact order.
            byte[] ivAndCipherText = new byte[INITIALIZATION_VECTOR_LENGTH + cipherTextLength];
            System.arraycopy(initializationVector, 0, ivAndCipherText, 0, INITIALIZATION_VECTOR_LENGTH);
            if (cipherTextLength > 0) {
                System.arraycopy(cipherText, 0, ivAndCipherText, INITIALIZATION_VECTOR_LENGTH, cipherTextLength);
            }

            return getFormattedText(ivAndCipherText);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts a byte array to a string using the UTF-8 character set.
     * @param bytes the bytes to convert
     * @return the UTF-8 character representation of bytes
     */
    protected String byte2char(byte[] bytes){
        // A fixed charset keeps results independent of the platform default.
        return new String(bytes, UTF8);
    }

    /**
     * Converts a string to a byte array using the UTF-8 character set.
     * @param chars the characters to convert
     * @return the UTF-8 byte representation of chars
     */
    protected byte[] char2byte(String chars){
        return chars.getBytes(UTF8);
    }


    /**
     * Generates a hex string of the given number of random bytes
     */
    private static String getRandomString(int size) {

        byte[] bytes = getRandomBytes(size);
        return getFormattedText(bytes);
    }

    /**
     * Encodes a byte array into String. This may also be thought of as
     * converting the binary byte array to its string hex representation
     *
     * @param bytes A byte array of binary data
     * @return A hex representation of the bytes
     */
    private static String getFormattedText(byte[] bytes)

    {

        // Each byte becomes two lowercase hex characters. For example, byte 0xA5 (-91) gives 'a'
        // from (b >> 4) & 0xf = 10 and '5' from b & 0xf; the mask strips sign extension.
        StringBuilder buf = new StringBuilder(bytes.length * 2);

        // For each byte in the array, append its character representation
        // hex pair, high-order bits first, to the string that we want to return

        for (byte b : bytes) {

            buf.append(HEX_DIGITS[(b >> 4) & 0xf]);
            buf.append(HEX_DIGITS[b & 0xf]);
        }

        return buf.toString();
    }

    /**
     * Decodes an encoded string of hexadecimal characters into binary data.
     * This may thought of as converting a hex string such as "8f01fa" into its
     * binary representation h'8f01fa'.
     *
     * @param str The encoded string
     * @return The binary representation of the encoded string.
     */
    private static byte[] decodeFormattedText(String str)

    {

        // The string must have an even number of characters in it for them 
        // to be converted into bytes

        int strL = str.length();
        // Odd-length input cannot be a whole number of bytes and is refused.
        if (strL % 2 != 0) {
            throw new IllegalArgumentException("encoded string must have an even number of characters");
        }

        // For each pair of hex digits (representing a byte), construct
        // a byte.

        byte[] bytes = new byte[strL / 2];
        for (int i = 0; i < bytes.length; i++) {

            // N.B.: We multiply by 0x10 instead of shifting to avoid any pitfalls with
            // negative values
            char c = str.charAt(i * 2);
            // High digit times 16 plus low digit gives 0 to 255. The cast wraps values above 127
            // to negatives, so "a5" is 165, stored as -91.
            int b = hexDigitToInt(c) * 0x10;
            c = str.charAt(i * 2 + 1);
            b += hexDigitToInt(c);

            bytes[i] = (byte) b;
        }

        return bytes;
    }

    /**
     * Converts a single lower case hex digit to its integer representation.
     *
     * @param hex The single digit in the range 0-9 or a-f inclusive
     * @return The integer representation of the digit
     */
    private static int hexDigitToInt(char hex) {

        // Look for the hex digit in our digit array and return its 
        // value
        for (int i = 0; i < HEX_DIGITS.length; i++) {
            // Only lowercase digits match, so uppercase hex such as "A5" is rejected.
            if (hex == HEX_DIGITS[i]) {
                return i;
            }
        }

        // If we couldn't find the digit, we're in some trouble
        throw new IllegalArgumentException(hex + " is not a hex digit");
    }

    /**
     * Derive an AES key from a password.
     *
     * @param password for generating the key
     *
     * @return AES key
     *
     * @throws NoSuchAlgorithmException Thrown if cryptographic algorithms
     * cannot be found
     * @throws InvalidKeySpecException Thrown if implementation of the key
     * generator does not support the key specification
     */
    private static Key deriveKey(String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // A null or empty password is refused before any derivation starts.
        if (!StringUtils.hasLength(password)) {
            throw new IllegalArgumentException("the key derivation password must not be null or empty");
        }

        // use the hash algorithm to generate a salt from the password itself
        String hashAlgorithm = getHashAlgorithm();
        MessageDigest messageDigest = MessageDigest.getInstance(hashAlgorithm);
        // The salt is the password's own hash, so the same password always derives the same key,
        // across instances too. With the default SHA-512 the salt is 64 bytes.
        byte[] salt = messageDigest.digest(password.getBytes(UTF8));

        // use that salt to derive an AES key using password-based key derivation
        int keySize = getKeySize();
        String keyDerivationAlgorithm = getKeyDerivationAlgorithm();
        int keyDerivationIterations = getKeyDerivationIterations();
        // PBEKeySpec takes the key length in bits. The default 128 gives a 16-byte AES key.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, keyDerivationIterations, keySize);
        Key derivedKey = SecretKeyFactory.getInstance(keyDerivationAlgorithm).generateSecret(pbeKeySpec);

        byte[] derivedKeyMaterial = derivedKey.getEncoded();

        // The derived bytes are rewrapped with algorithm AES so Cipher.init accepts them for the
        // AES transformation.
        return new SecretKeySpec(derivedKeyMaterial, ENCRYPTION_ALGORITHM_AES);
    }

    /**
     * Gets a random byte array of the specified length from a lazily created
     * SecureRandom. The method is synchronized to guard that lazy creation.
     *
     * @param length Length of randomness to gather
     * @return A byte array filled with random bytes
     */
    private static synchronized byte[] getRandomBytes(int length) {
 
        // A zero length returns at once, without creating the generator.
        if (length == 0)
            return new byte[0];

        // One generator per loaded class, shared by all instances. Synchronization keeps it from
        // being created twice.
        if (_prng == null) {

            // check to see if the caller has requested a specific PRNG
            if (_prngAlgorithm == null) {
                String key = EncryptedMapDecorator.class.getName() + ".prngAlgorithm";
                // When the property is absent, the platform's default SecureRandom is used.
                _prngAlgorithm = System.getProperty(key);
                if (_prngAlgorithm != null && _log.isDebugEnabled()) {
                    _log.debug("requested random number generator algorithm is " + _prngAlgorithm);
                }
            }

            // instantiate the PRNG
            try  {
                _prng = _prngAlgorithm != null ? SecureRandom.getInstance(_prngAlgorithm) : new SecureRandom();
                if (_log.isDebugEnabled()) {
                    _log.debug("random number generator algorithm is " + _prng.getAlgorithm());
                }
            } catch (NoSuchAlgorithmException e) {
                // After this failure _prng stays null, so each later call retries and fails the
                // same way.
                throw new IllegalArgumentException(e);
            }
        }
 
        byte[] bytes = new byte[length];
        _prng.nextBytes(bytes);
 
        return bytes;
    }

    /**
     * Each setting is read from system properties once, on first use, and cached for the life of
     * the class. Later property changes are ignored.
     */
    private static synchronized String getHashAlgorithm() {
        if (_hashAlgorithm == null) {
            String key = EncryptedMapDecorator.class.getName() + ".hashAlgorithm";
            _hashAlgorithm = System.getProperty(key, DEFAULT_HASH_ALGORITHM);
            if (_log.isDebugEnabled()) {
                _log.debug("hash algorithm is " + _hashAlgorithm);
            }
        }
        return _hashAlgorithm;
    }

    private static synchronized String getKeyDerivationAlgorithm() {
        if (_keyDerivationAlgorithm == null) {
            String key = EncryptedMapDecorator.class.getName() + ".keyDerivationAlgorithm";
            _keyDerivationAlgorithm = System.getProperty(key, DEFAULT_KEY_DERIVATION_ALGORITHM);
            if (_log.isDebugEnabled()) {
                _log.debug("key derivation algorithm is " + _keyDerivationAlgorithm);
            }
        }
        return _keyDerivationAlgorithm;
    }

    private static synchronized int getKeyDerivationIterations() {
        if (_keyDerivationIterations == null) {
            String key = EncryptedMapDecorator.class.getName() + ".keyDerivationIterations";
            // A non-numeric property value throws NumberFormatException here.
            _keyDerivationIterations = Integer.valueOf(System.getProperty(key,
                            DEFAULT_KEY_DERIVATION_ITERATIONS.toString()));
            if (_log.isDebugEnabled()) {
                _log.debug("key derivation iterations is " + _keyDerivationIterations);
            }
        }
        return _keyDerivationIterations;
    }

    private static synchronized String getCipherTransformation() {
        if (_cipherTransformation == null) {
            String key = EncryptedMapDecorator.class.getName() + ".transformation";
            _cipherTransformation = System.getProperty(key, DEFAULT_CIPHER_TRANSFORMATION);
            if (_log.isDebugEnabled()) {
                _log.debug("cipher transformation is " + _cipherTransformation);
            }
        }
        return _cipherTransformation;
    }

    private static int getKeySize() {
        if (_keySize == null) {
            String key = EncryptedMapDecorator.class.getName() + ".keySize";
            // A non-numeric property value throws NumberFormatException here.
            _keySize = Integer.valueOf(System.getProperty(key, DEFAULT_KEY_SIZE.toString()));
            if (_log.isDebugEnabled()) {
                _log.debug("key size is " + _keySize);
            }
        }
        return _keySize;
    }

    // This algorithm computes SHA checksums
    public static final String DEFAULT_HASH_ALGORITHM = "SHA-512";

    public static final String DEFAULT_KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA256";

    /**
     * Changing any default changes the derived keys or the cipher, and data encrypted under the
     * old settings can no longer be read.
     */
    public static final Integer DEFAULT_KEY_DERIVATION_ITERATIONS = 10000;

    public static final String DEFAULT_CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static final Integer DEFAULT_KEY_SIZE = 128;

    public static final String ENCRYPTION_ALGORITHM_AES = "AES";

    public static final String ENCRYPTION_ALGORITHM_DES = "DES";

    public static final String DEFAULT_ENCRYPTION_ALGORITHM = ENCRYPTION_ALGORITHM_AES;

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final Charset UTF8 = Charset.forName("utf8");

    private static final Log _log = LogFactory.getLog(EncryptedMapDecorator.class);

    private static String _prngAlgorithm = null;

    private static String _hashAlgorithm = null;

    private static String _keyDerivationAlgorithm = null;
    private static Integer _keyDerivationIterations = null;
    private static String _cipherTransformation = null;

    private static Integer _keySize = null;

    private static SecureRandom _prng;

    /**
     * The map that's being decorated
     */
    @NotNull
    private final Map<String, String> _decoratedMap;

    /**
     * The symmetric key used for encrypting or decrypting keys
     */
    @NotNull
    private final Key _keyKey;

    /**
     * The symmetric key used for encrypting or decrypting values
     */
    @NotNull
    private final Key _valueKey;
}
