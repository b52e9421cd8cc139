/*
 * Represents a fraction of two ints that the constructor keeps in one canonical form: a
 * denominator that is positive or zero, lowest terms, zero stored as 0/1, NaN as 0/0, and the
 * infinities as 1/0 and -1/0. Because of that form, equality, hashing and ordering work directly
 * on the stored fields, and deserialization rejects any state not in that form. Values are built
 * from a numerator and denominator or parsed from text such as "3/4", "3:4", "NaN" or "Infinity",
 * and convert to the standard numeric types.
 */
package com.b.render;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;

final public class Rational extends Number implements Cloneable,
        Comparable
{
	/* Member Variables
	 ***************************************************************************/
	private static final long serialVersionUID = 1L;

    public int numerator;
    public int denominator;

	public static final Rational NAN = new Rational(0, 0);

	public static final Rational POSITIVE_INFINITY = new Rational(1, 0);

	public static final Rational NEGATIVE_INFINITY = new Rational(-1, 0);

	public static final Rational ZERO = new Rational(0, 1);


	/**
	 * Returns a copy of this Rational instance.
	 *
	 * @see #copy()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return this.copy();
	}

	@Override
	public int compareTo(Object o2)
	{
		return this.compareValue((Rational)o2);
	}

	/**
	 * Moves any sign onto the numerator, turns a zero denominator into NaN or a unit infinity, and
	 * divides the rest by the gcd; for example (4, -6) becomes (-4, 6), gcd 2, giving -2/3.
	 */
	public Rational(int numerator, int denominator)
	{
		if (denominator < 0)
		{
			numerator = -numerator;
			denominator = -denominator;
		}
		if ((denominator == 0) && (numerator > 0))
		{
			this.numerator = 1;
			this.denominator = 0;
		}
		else if ((denominator == 0) && (numerator < 0))
		{
			this.numerator = -1;
			this.denominator = 0;
		}
		else if ((denominator == 0) && (numerator == 0))
		{
			this.numerator = 0;
			this.denominator = 0;
		}
		else if (numerator == 0)
		{
			this.numerator = 0;
			this.denominator = 1;
		}
		else
		{
			int gcd = Rational.gcd(numerator, denominator);
			this.numerator = numerator / gcd;
			this.denominator = denominator / gcd;
		}
	}


	public int getNumerator()
	{
		return this.numerator;
	}


	public int getDenominator()
	{
		return this.denominator;
	}

	/**
	 * Is the value specified by this Rational object equal to
	 * {@link Double#NaN}?
	 *
	 * @return     <code>true</code> if this value is equivalent to
	 *             {@link Double#NaN}; <code>false</code> otherwise.
	 *
	 */
	public boolean isNaN()
	{
		return (this.denominator == 0) && (this.numerator == 0);
	}

	/**
	 * Is the value specified by this Rational object equal to
	 * {@link Double#NEGATIVE_INFINITY} or to
	 * {@link Double#POSITIVE_INFINITY}?
	 *
	 * @return    <code>true</code> if this value is equivalent
	 *            to {@link Double#NEGATIVE_INFINITY} or
	 *            {@link Double#POSITIVE_INFINITY};
	 *            <code>false</code> otherwise.
	 *
	 */
	public boolean isInfinite()
	{
		return (this.numerator != 0) && (this.denominator == 0);
	}

	/**
	 * Is the value specified by this Rational object finite.
	 *
	 * @return    <code>true</code> if this value is non- infinite and non-NaN;
	 *            <code>false</code> otherwise.
	 *
	 */
	public boolean isFinite()
	{
		return this.denominator != 0;
	}


	public boolean isZero()
	{
		return this.isFinite() && (this.numerator == 0);
	}

	private boolean isPositiveInfinity()
	{
		return (this.denominator == 0) && (this.numerator > 0);
	}

	private boolean isNegativeInfinity()
	{
		return (this.denominator == 0) && (this.numerator < 0);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Comparing fields is enough because the constructor reduces values, so 2/4 and 1/2 are
		// both stored as 1/2; NaN also equals NaN here.
		return (this == obj)
		|| ((obj instanceof Rational) && this.equalsValue((Rational)obj));
	}


	@Override
	public String toString()
	{
		return this.isNaN() ? "NaN" : this.isPositiveInfinity() ? "Infinity"
			: this.isNegativeInfinity() ? "-Infinity"
				: this.numerator + "/" + this.denominator;
	}

	public float getFloat()
	{
		return this.floatValue();
	}

	@Override
	public int hashCode()
	{
		// Rotating the numerator by 16 bits before the XOR keeps swapped pairs apart: 1/2 hashes
		// to 65538 and 2/1 to 131073.
		return ((this.numerator << 16) | (this.numerator >>> 16))
			^ this.denominator;
	}

	
	/**
	 * Euclid's algorithm; Java's % keeps the dividend's sign, so the result is made non-negative
	 * at the end, and gcd(x, 0) is |x|.
	 */
	public static int gcd(int a, int b)
	{
		while (b != 0)
		{
			int remainder = a % b;
			a = b;
			b = remainder;
		}
		return Math.abs(a);
	}

	@Override
	public double doubleValue()
	{
		// For NaN and the infinities this floating division gives Double NaN or the matching
		// infinity.
		return (double)this.numerator / (double)this.denominator;
	}

	@Override
	public float floatValue()
	{
		return (float)this.numerator / (float)this.denominator;
	}

	@Override
	public int intValue()
	{
		// Finite values truncate toward zero, so 7/2 gives 3 and -7/2 gives -3; the infinities
		// saturate and NaN gives 0.
		return this.isPositiveInfinity() ? Integer.MAX_VALUE
			: this.isNegativeInfinity() ? Integer.MIN_VALUE
				: this.isNaN() ? 0 : this.numerator / this.denominator;
	}

	@Override
	public long longValue()
	{
		return this.isPositiveInfinity() ? Long.MAX_VALUE
			: this.isNegativeInfinity() ? Long.MIN_VALUE
				: this.isNaN() ? 0 : this.numerator / this.denominator;
	}

	@Override
	public short shortValue()
	{
		return (short)this.intValue();
	}

	public int compareValue(Rational frac)
	{
		// NaN is ordered above every other value, positive infinity included, so a sort places it
		// last.
		if (this.equalsValue(frac))
			return 0;
		else if (this.isNaN())
			return 1;
		else if (frac.isNaN())
			return -1;
		else if (this.isPositiveInfinity() || frac.isNegativeInfinity())
			return 1;
		else if (this.isNegativeInfinity() || frac.isPositiveInfinity())
			return -1;
		else
		{
			// Cross-multiplying in long avoids int overflow, and both denominators are positive
			// here, so the inequality keeps its direction; 1/3 against 1/2 compares 2 with 3 and
			// returns -1.
			long num1 = this.numerator * (long)frac.denominator;
			long num2 = frac.numerator * (long)this.denominator;
			return num1 < num2 ? -1 : (num1 > num2 ? 1 : 0);
		}
	}

	private boolean equalsValue(Rational obj)
	{
		return (this.numerator == obj.numerator)
			&& (this.denominator == obj.denominator);
	}

	private void readObject(ObjectInputStream inputStream)
		throws IOException, ClassNotFoundException
	{
		// Rejects streams whose fields break the canonical form, because equals, hashCode and
		// compareValue read the raw fields.
		inputStream.defaultReadObject();
		if (this.numerator == 0)
		{
			if ((this.denominator != 1) && (this.denominator != 0))
			{
				throw new InvalidObjectException(
					"MTRational must be deserialized from a reduced form for zero values");
			}
		}
		else if (this.denominator == 0)
		{
			if ((this.numerator != 1) && (this.numerator != -1))
			{
				throw new InvalidObjectException(
					"MTRational must be deserialized from a reduced form for infinity values");
			}
		}
		else if (Rational.gcd(this.numerator, this.denominator) > 1)
		{
			throw new InvalidObjectException(
				"MTRational must be deserialized from a reduced form for finite values");
		}
	}

	private static NumberFormatException invalidFormat(String s)
	{
		// Throws rather than returns; the exception return type lets callers write throw
		// Rational.invalidFormat(...) so the compiler sees that branch end.
		throw new NumberFormatException("Invalid MTRational: \"" + s + "\"");
	}

	public static Rational parse(String input) throws NumberFormatException
	{
		if (input.equals("NaN"))
		{
			return Rational.NAN;
		}
		else if (input.equals("Infinity"))
		{
			return Rational.POSITIVE_INFINITY;
		}
		else if (input.equals("-Infinity"))
		{
			return Rational.NEGATIVE_INFINITY;
		}
		// A colon separator is looked for first, then a slash; for example "6/8" splits into 6 and
		// 8 and the constructor reduces it to 3/4.
		int slashIndex = input.indexOf(':');
		if (slashIndex < 0)
		{
			slashIndex = input.indexOf('/');
		}
		if (slashIndex < 0)
		{
			throw Rational.invalidFormat(input);
		}

		try
		{
			int num = Integer.parseInt(input.substring(0, slashIndex));
			int dem = Integer.parseInt(input.substring(slashIndex + 1));
			return new Rational(num, dem);
		}
		catch (NumberFormatException ex)
		{
			// A part that is not an integer is rethrown with the whole input in the message.
			throw Rational.invalidFormat(input);
		}
	}

	public Rational copy() throws CloneNotSupportedException
	{
		// Rational implements Cloneable, so Object.clone returns a field-by-field copy of this
		// instance.
		return (Rational)super.clone();
	}

}
