/**
 * A numbered error and its text, as listed in PviewDef.ERROR_CODES.
 */
class ErrorCode
{
	/**
	 * getErrorText compares this with == and returns the text of the first match.
	 */
	long code;
	String text;

	public ErrorCode(long code, String text)
	{
		this.code = code;
		this.text = text;
	}
}
