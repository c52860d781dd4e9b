// converts values to and from strings
interface Converter<E> {
	public String toString(E val);

	/**
	 * Opposite direction of toString: builds a value of E from text.
	 */
	public E fromString(String val);
}
