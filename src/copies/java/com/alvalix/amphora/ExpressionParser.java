package com.alvalix.amphora;

/**
 * holds various utility methods to parse and evaluate a math expression
 * 
 */
class ExpressionParser
 {
	/*
	 * Input string and Current parsing position
	 */
	private char []chars;
	/**
	 * Index of the next unread char; each parse method leaves it just past what it consumed.
	 */
	private int position = 0;

	/*
	 * Value of the variable x, set by evaluate(double)
	 */
	private double variableValue = 0;

	/**
	 * Constructor
	 * @param expr - Expression to parse
	 */
	public ExpressionParser(String expr)
	 {
		chars = expr.toCharArray();
	 }

	/**
	 * Parse Terminal (unary operatored) Factor
	 * @return	Value of Term
	 * @throws NumberFormatException
	 */
	private double parseFactor() throws ArithmeticException, NumberFormatException
	 {
		double val = 0;

		skipWhitespace();

		if(position >= chars.length)
		 {
			throw new NumberFormatException("Premature expression end");
		 }

		switch(chars[position])
		 {
		 // Parenthesized Sub-Expression
		 case '(':
			// Skip Leading Parenthesis
			position++;

			// Parentheses and brackets both restart at the lowest precedence, so "(1+2)*3" gives
			// 9; each must be closed by its own kind.
			val = parseAdditive();

			skipWhitespace();

			// Check Trailing Parenthesis
			if( position >= chars.length || chars[position] != ')' )
			 {
				throw new NumberFormatException("Missing ')' in expression");
			 }

			// Skip Trailing Parenthesis and Return Value
			position++;
			break;

		 // Bracketed Sub-Expression
		 case '[':
			// Skip Leading Bracket
			position++;

			val = parseAdditive();

			skipWhitespace();

			// Check Trailing Bracket
			if( position >= chars.length || chars[position] != ']' )
			 {
				throw new NumberFormatException("Missing ']' in expression");
			 }

			// Skip Trailing Bracket and Return Value
			position++;
			break;

		 // Literal Real Number Constant
		 default:
			if(Character.isDigit(chars[position]) || chars[position] == '.')
			 {
				val = parseNumber();
			 }
			else if(Character.isLetter(chars[position]))
			 {
				// A letter run is first tried as a function name; parseFunction restores position
				// and throws AppException when it is not one, and the same run is then read as a
				// constant.
				try
				 {
					val = parseFunction();
				 }

				catch(AppException ae)
				 {
					val = parseConstant();
				 }
			 }
			else
			 {
				throw new NumberFormatException
				  (
					"Expecting Term"
				  );
			 }
		 }

		return val;
	 }

	/**
	 * Parse Constant
	 * @return Value of the constant
	 * @throws NumberFormatException
	 */
	private double parseConstant() throws ArithmeticException, NumberFormatException
	 {
		double val = 0;

		int end = position;

		// Find End of Symbol
		while(end < chars.length
		&& Character.isLetterOrDigit(chars[end]))
		 {
			end++;
		 }

		// Does Symbol Have a Length?
		if(end > position)
		 {
			// Handle Named Constants
			String fun = new String(chars, position, end-position);

			// Names match case-sensitively, so "PI" is an unknown symbol.
			if(fun.equals("pi"))
			 {
				val = Math.PI;
			 }
			else if(fun.equals("e"))
			 {
				val = Math.E;
			 }
			else if(fun.equals("x"))
			 {
				val = variableValue;
			 }
			else
			 {
				throw new NumberFormatException
				  (
					"Unknown symbol: "
					.concat(fun)
				  );
			 }

			// Position moves only when a symbol was read.
			position = end;
		 }

		return val;
	 }

	/**
	 * Parse Numeric Literal
	 * @return Numeric Value
	 * @throws NumberFormatException
	 */
	private double parseNumber() throws NumberFormatException
	 {
		// Skip Whitespace
		skipWhitespace();

		// Parse Digits
		int save = position;

		while(position < chars.length && Character.isDigit(chars[position]))
		 {
			position++;
		 }

		// A literal must start with a digit or '.': ".5" gives 0.5, while "5." is rejected below
		// for its empty fraction.
		if(position == save && chars[position] != '.')
		 {
			throw new NumberFormatException("pos != save");
		 }

		// Parse Decimal Point (If Present)
		if(position < chars.length && chars[position] == '.')
		 {
			// Skip Decimal (And Parse Fractional Part)
			position++;

			int fractionStart = position;

			while(position < chars.length && Character.isDigit(chars[position]))
			 {
				position++;
			 }

			if(position == fractionStart)
			 {
				throw new NumberFormatException
				  (
					"Invalid numeric literal"
				  );
			 }
		 }

		// Return Value Substring
		return Double.valueOf
		  (
		  	new String(chars, save, position-save)
		  );
	}

	/**
	 * Parse Power-Unary Term
	 * @return	Term Value
	 * @throws NumberFormatException
	 */
	private double parseUnary() throws ArithmeticException, NumberFormatException
	 {
		double val = 0;

		skipWhitespace();

		// Check If End of Expression
		if(position >= chars.length)
		 {
			throw new NumberFormatException("Premature expression end");
		 }

		// Save Unary Sign
		switch(chars[position])
		 {
		 case '-':
			position++;
			// Signs recurse, so "--2" is 2; the sign binds tighter than '^', so "-2^2" is 4.
			val = -this.parseUnary();
			break;

		 case '+':
			position++;
			val = this.parseUnary();
			break;

		 default:
			val = parseFactor();
		 }

		return val;
	 }

	/**
	 * Parse Power-Operator Term
	 * @return	Expression-Parse Result
	 * @throws NumberFormatException
	 */
	private double parsePower() throws ArithmeticException, NumberFormatException
	 {
		int tmpi;
		double val = parseUnary();

		boolean fin = false;

		skipWhitespace();

		while((position < chars.length) && !fin)
		 {
			switch(chars[position])
			 {
			 // Raise to POWER
			 case '^':
				position++;
				// '^' takes a unary operand and the loop runs left to right, so 2^3^2 is (2^3)^2 =
				// 64.
				val = Math.pow(val, parseUnary());
				break;

			 // Percent
			 case '%':
				position++;
				// Postfix percent: 50% gives 0.5.
				val = val/100.0;
				break;

			 // Factorial
			 case '!':
				tmpi = (int) val;
				position++;
				// Only whole values from 0 to the int range are allowed; 5! = 120, 0! = 1, and
				// 171! overflows the double to Infinity.
				if(val < 0 || tmpi != val)
					throw new ArithmeticException("Invalid domain");
				val = 1;
				for(int i = 2; i <= tmpi; i++)
					val *= i;
				break;

			 // Finished
			 default:
				fin = true;
			 }
		 }

		return val;
	 }

	/**
	 * Parse Multiplicative Term
	 * @return Expression Parse Result
	 * @throws NumberFormatException
	 */
	private double parseMultiplicative() throws ArithmeticException, NumberFormatException
	 {
		double val = parsePower();

		boolean fin = false;

		skipWhitespace();

		while((position < chars.length) && !fin)
		 {
			switch(chars[position])
			 {
			 // Multiply
			 case '*':
				position++;
				val *= parsePower();
				break;

			 // Divide
			 case '/':
				position++;
				// Double division: dividing by zero gives Infinity or NaN, not an exception.
				val /= parsePower();
				break;

			 // Finished
			 default:
				fin = true;
			 }
		 }

		return val;
	}

	/**
	 * Parse Additive Expression
	 * @return	Expression Parse Result
	 * @throws NumberFormatException
	 */
	private double parseAdditive() throws ArithmeticException, NumberFormatException
	{
		// Parse Subterm
		double val = parseMultiplicative();

		// Parse Tail
		boolean fin = false;

		skipWhitespace();

		while((position < chars.length) && !fin)
		 {
			switch(chars[position])
			 {
			 // Addition
			 case '+':
				// Parse Right Term
				position++;
				val += parseMultiplicative();
				break;

			 // Subtraction
			 case '-':
				// Parse Right Term
				position++;
				val -= parseMultiplicative();
				break;

			 // Finished
			 default:
				fin = true;
			 }
		 }

		return val;
	}

	/**
	 * Parse Expression
	 * @return	Parse Result
	 * @throws NumberFormatException
	 */
	public double evaluate() throws ArithmeticException, NumberFormatException
	 {
		// Reset so the same parser can be evaluated again, e.g. for many x values.
		position = 0;

		double val = parseAdditive();

		// Anything not consumed is an error, e.g. "2 3" or a stray ')'.
		if(position != chars.length)
		 {
			throw new NumberFormatException("Garbage at end of equation");
		 }

		return val;
	 }

	public double evaluate(double val) throws ArithmeticException, NumberFormatException
	 {
		// Set before parsing so every 'x' in the text reads this value.
		this.variableValue = val;
		return evaluate();
	 }

	/**
	 * Skip Whitepace
	 *
	 */
	private void skipWhitespace()
	 {
		while(position < chars.length
			&& Character.isWhitespace(chars[position]))
		 {
			position++;
		 }
	 }

  private double parseFunction () throws ArithmeticException, NumberFormatException, AppException
	 {
	 double val = 0;

   int save = position, end;

	 // Find End of Symbol
   end = position;
	 while((end < chars.length) && Character.isLetterOrDigit(chars[end]))
	  {
	   ++end;
	  }

	 // Does Symbol Have a Length?
	 if(end > save)
		{
		 // Handle Math Functions
		 String fun = new String(chars, save, end-save);

		 // Advance past the function name to its argument
		 position = end;
     if (fun.equals("sin"))
       {
        // The argument is a single factor, so "sin x^2" is (sin x)^2, and "sin -1" fails with
        // "Expecting Term".
        val = Math.sin(this.parseFactor ());
       }
     else if (fun.equals("cos"))
       {
        val = Math.cos(this.parseFactor ());
       }
     else if (fun.equals("tan"))
       {
        val = Math.tan(this.parseFactor ());
       }
     else if (fun.equals("asin"))
       {
        val = Math.asin(this.parseFactor ());
       }
     else if (fun.equals("acos"))
       {
        val = Math.acos(this.parseFactor ());
       }
     else if (fun.equals("atan"))
       {
        val = Math.atan(this.parseFactor ());
       }
     else if (fun.equals("ln"))
       {
        val = Math.log(this.parseFactor ());
       }
     else if (fun.equals("deg"))
       {
        val = Math.toDegrees(this.parseFactor ());
       }
     else if (fun.equals("rad"))
       {
        val = Math.toRadians(this.parseFactor ());
       }
     else
       {
        // Not a function: restore position so it can be parsed as a constant
        position = save;
        // Signals parseFactor to fall back to parseConstant.
        throw new AppException ();
       }

     // Domain errors surface as NaN, e.g. asin(2) or ln(-1); ln(0) gives -Infinity and passes.
     if (Double.isNaN(val))
       {
        throw new ArithmeticException 
          (
           fun + ": Invalid Domain"
          );
       }
		}
	 return val;
	 }
}
