/*
 * Evaluation runs top-down: parse resets the cursor and calls parseExpression, which descends
 * through parseTerm, parsePower, parseUnary and parseFactor. So + and - bind loosest, then * and
 * /, then postfix !, ^ and %, and unary signs bind tightest. Every method reads chars at the
 * shared pos and advances it, and parse fails unless the cursor ends at the last character. A run
 * of letters is tried as a function name first and falls back to the constants pi, e and x.
 */
package com.alvalix.amphora;

/**
 * Recursive-descent evaluator for arithmetic expressions with functions,
 * constants and the variable x.
 */
class ExpressionParser {

	private char[] chars;
	/**
	 * Read cursor shared by all parse methods; each one leaves it on the first character it did
	 * not consume.
	 */
	private int pos = 0;
	/**
	 * Value for x. It stays set between calls, so plain parse() reuses the last value given to
	 * parse(double), which starts at 0.
	 */
	private double variable = 0;

	public ExpressionParser(String equation) {
		chars = equation.toCharArray();
	}

	/**
	 * Parse {@literal <power>::=<factor>|<factor>^<power>|<factor>!
	 * 
	 * @throws ArithmeticException
	 * @throws NumberFormatException
	 */
	private double parsePower() throws ArithmeticException, NumberFormatException {
		double result = parseUnary();
		boolean loop = true;
		skipWhitespace();
		// Postfix operators repeat left to right: 3!% gives 6, then 0.06.
		while (pos < chars.length && loop) {
			switch (chars[pos]) {
			case '!':
				int temp = (int) result;
				pos++;
				// Factorial takes only whole non-negative values. 5! multiplies 2 through 5 to get
				// 120, 0! and 1! stay 1, and 2.5! or -1! throw.
				if (result < 0 || temp != result)
					throw new ArithmeticException("Invalid domain");
				result = 1;
				for (int x = 2; x <= temp; x++)
					result *= x;
				skipWhitespace();
				break;
			case '^':
				pos++;
				// The exponent is a single unary operand, not a power, so chains fold left: 2^3^2
				// is (2^3)^2 = 64. Likewise -2^2 is 4, because the sign binds first.
				result = Math.pow(result, parseUnary());
				skipWhitespace();
				break;
			case '%':
				pos++;
				// Percent divides by 100: 50% is 0.5.
				result /= 100;
				skipWhitespace();
				break;
			default:
				loop = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Parse a Function if it exists
	 * 
	 * @throws ArithmeticException
	 * @throws NumberFormatException
	 * @throws AmphoraException if the name is not a known function
	 */
	private double parseFunction() throws ArithmeticException, NumberFormatException, AmphoraException {
		double result = 0;
		int save;
		// The name runs over letters and digits, so sin2 is read as one unknown name rather than
		// as sin applied to 2.
		for (save = pos; save < chars.length && Character.isLetterOrDigit(chars[save]); save++)
			;
		if (save > pos) {
			String function = new String(chars, pos, save - pos);
			int backup = pos;
			pos = save;
			// The argument is a single factor, so sin x and sin(x) both work, while sin 2^2
			// squares sin 2.
			if (function.equals("sin"))
				result = Math.sin(parseFactor());
			else if (function.equals("cos"))
				result = Math.cos(parseFactor());
			else if (function.equals("tan"))
				result = Math.tan(parseFactor());
			else if (function.equals("asin"))
				result = Math.asin(parseFactor());
			else if (function.equals("acos"))
				result = Math.acos(parseFactor());
			else if (function.equals("atan"))
				result = Math.atan(parseFactor());
			else if (function.equals("ln"))
				result = Math.log(parseFactor());
			else if (function.equals("deg"))
				result = Math.toDegrees(parseFactor());
			else if (function.equals("rad"))
				result = Math.toRadians(parseFactor());
			else {
				// Restoring pos lets parseFactor retry the same name as a constant.
				pos = backup;
				throw new AmphoraException();
			}

			// Out-of-domain inputs such as asin(2) or ln(-1) give NaN and are reported as errors.
			if (Double.isNaN(result))
				throw new ArithmeticException(function + ": Invalid Domain");
		}
		return result;
	}

	/**
	 * Parse {@literal <term>::=<power>|<power>*<term>|<factor>/<term>.
	 * 
	 * @throws ArithmeticException
	 * @throws NumberFormatException
	 */
	private double parseTerm() throws ArithmeticException, NumberFormatException {
		double value = parsePower();
		boolean loop = true;
		skipWhitespace();
		while (pos < chars.length && loop) {
			switch (chars[pos]) {
			case '*':
				pos++;
				value *= parsePower();
				break;
			case '/':
				pos++;
				value /= parsePower();
				break;
			default:
				loop = false;
				break;
			}
		}
		return value;
	}

	/**
	 * Parse {@literal <expression>::=<term>|<term>+<expression>|<term>-<expression>
	 * 
	 * @throws ArithmeticException
	 * @throws NumberFormatException
	 */
	private double parseExpression() throws ArithmeticException, NumberFormatException {
		double result = parseTerm();
		boolean loop = true;
		skipWhitespace();
		while (pos < chars.length && loop) {
			switch (chars[pos]) {
			case '+':
				pos++;
				result += parseTerm();
				break;
			case '-':
				pos++;
				result -= parseTerm();
				break;
			default:
				loop = false;
				break;
			}
		}
		return result;
	}

	private double parseNumber() throws NumberFormatException {
		skipWhitespace();
		int save = pos;
		while (pos < chars.length && Character.isDigit(chars[pos]))
			pos++;
		// A caller reaches here only on a digit or '.', so a leading-dot literal such as .5
		// passes. The fraction check below rejects 3. with no digits after the point.
		if (pos == save && chars[pos] != '.')
			throw new NumberFormatException("pos != save");
		if (pos < chars.length && chars[pos] == '.') {
			pos++;
			int fractionStart = pos;
			while (pos < chars.length && Character.isDigit(chars[pos]))
				pos++;
			if (pos == fractionStart)
				throw new NumberFormatException("Invalid numeric literal");
		}
		return Double.valueOf(new String(chars, save, pos - save));
	}

	private double parseConstant() throws ArithmeticException, NumberFormatException {
		double result = 0;
		int save;
		for (save = pos; save < chars.length && Character.isLetterOrDigit(chars[save]); save++)
			;
		if (save > pos) {
			String constant = new String(chars, pos, save - pos);
			// Names are case-sensitive; anything other than pi, e or x, such as y or PI, throws.
			if (constant.equals("pi"))
				result = Math.PI;
			else if (constant.equals("e"))
				result = Math.E;
			else if (constant.equals("x"))
				result = variable;
			else
				throw new NumberFormatException("Unknown symbol: " + constant);
			pos = save;
		}
		return result;
	}

	private double parseFactor() throws ArithmeticException, NumberFormatException {
		double result = 0;
		skipWhitespace();
		// pos can be at the end here, e.g. after a function name with no argument.
		if (pos >= chars.length)
			throw new NumberFormatException("Premature expression end");
		switch (chars[pos]) {
		case '(':
			pos++;
			result = parseExpression();
			skipWhitespace();
			if (pos < chars.length && chars[pos] == ')')
				pos++;
			else
				throw new NumberFormatException("Missing ')' in expression");
			break;
		case '[':
			pos++;
			result = parseExpression();
			skipWhitespace();
			if (pos < chars.length && chars[pos] == ']')
				pos++;
			else
				throw new NumberFormatException("Missing ']' in expression");
			break;
		default:
			// A digit or a leading dot starts a number; a letter starts a function name or,
			// failing that, a constant.
			if (Character.isDigit(chars[pos]) || chars[pos] == '.')
				result = parseNumber();
			else if (Character.isLetter(chars[pos])) {
				try {
					result = parseFunction();
				} catch (AmphoraException e) {
					result = parseConstant();
				}
			} else
				throw new NumberFormatException("Expecting Term");
			break;
		}
		return result;
	}

	public double parse() throws ArithmeticException, NumberFormatException {
		// Resetting pos lets one parser evaluate the same text again, for example once per x
		// value.
		pos = 0;
		double result = parseExpression();
		// Leftover input fails, so input such as 2 3 or an unmatched ) is rejected rather than
		// ignored.
		if (pos != chars.length)
			throw new NumberFormatException("Garbage at end of equation");
		return result;
	}

	public double parse(double x) throws ArithmeticException, NumberFormatException {
		variable = x;
		return parse();
	}

	private double parseUnary() throws ArithmeticException, NumberFormatException {
		double result = 0;
		skipWhitespace();
		if (pos >= chars.length)
			throw new NumberFormatException("Premature expression end");
		switch (chars[pos]) {
		case '-':
			pos++;
			// Signs recurse, so --3 is 3 and -+3 is -3.
			result = -parseUnary();
			break;
		case '+':
			pos++;
			result = parseUnary();
			break;
		default:
			result = parseFactor();
			break;
		}
		return result;
	}

	private void skipWhitespace() {
		while (pos < chars.length && Character.isWhitespace(chars[pos]))
			pos++;
	}
}
