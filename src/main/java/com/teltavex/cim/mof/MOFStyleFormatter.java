/*
 * Turns CIM qualifier types, classes and instances into MOF text. The mutable wrappers put their
 * stored comment text in front of the formatted element. Classes, properties, methods and
 * parameters all go through element and qualifiers, which in turn use value to write literals:
 * arrays in braces, char16 in single quotes, string, datetime and reference types in double
 * quotes, and anything else bare. The formatter keeps no state, so one instance can be shared.
 */
package com.teltavex.cim.mof;

import com.teltavex.cim.mof.compiler.CIMMutableClass;
import com.teltavex.cim.mof.compiler.CIMMutableQualifierType;

import java.util.StringJoiner;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.cim.CIMValuedElement;

public class MOFStyleFormatter {
	public String toMOF(CIMMutableQualifierType cimmqt) {
		return cimmqt.getComment() + toMOF(cimmqt.getCIMQualifierType());
	}

	public String toMOF(CIMMutableClass cimmc) {
		return cimmc.getComment() + toMOF(cimmc.getCIMClass());
	}

	public String toMOF(CIMQualifierType<?> cimqt) {
		String[] f = cimqt.getFlavors();
		CIMDataType t = cimqt.getDataType();
		// Array types get "[]" after the type name, a null default leaves out the "= value" part,
		// and the Flavor clause appears only when there are flavors. For example, Key, boolean,
		// false, scope property gives "Qualifier Key : boolean = false,\n\tScope(property);".
		return "Qualifier " + cimqt.getName() + " : " + t + (t.isArray() ? "[]" : "") + (cimqt.getValue() == null ? ""
				: " = " + value(cimqt.getValue(), t)) + ",\n\tScope(" + String.join(", ", cimqt.getScopes()) + ")"
				+ (f.length == 0 ? "" : ",\n\tFlavor(" + String.join(", ", f) + ")") + ";";
	}

	public String toMOF(CIMClass cimc) {
		// Class qualifiers go on their own line before "class", and " : Super" is added only when
		// a superclass name is set.
		StringBuilder sb = new StringBuilder(qualifiers(cimc.getQualifiers(), "\n") + "class " + cimc.getName()
				+ (cimc.getSuperClassName() == null ? "" : " : " + cimc.getSuperClassName()) + " {\n");
		for (CIMProperty p : cimc.getProperties())
			sb.append("\t" + element(p, "\n\t") + (p.getValue() == null ? "" : " = " + value(p.getValue(), p.getDataType()))
					+ ";\n");
		for (CIMMethod m : cimc.getMethods()) {
			// With no parameters the joiner still writes "();\n", because it has no empty value.
			StringJoiner j = new StringJoiner(", ", "(", ");\n");
			for (CIMProperty p : m.getParameters())
				j.add(element(p, " "));
			sb.append("\t" + element(m, "\n\t") + j);
		}
		return sb + "};\n";
	}

	public String toMOF(CIMInstance cimi) {
		StringBuilder sb = new StringBuilder("instance of " + cimi.getClassName() + " {\n");
		for (CIMProperty p : cimi.getProperties())
			sb.append("\t" + p.getName() + " = " + value(p.getValue(), p.getDataType()) + ";\n");
		return sb + "};\n";
	}

	private static String element(CIMValuedElement<?> e, String end) {
		return qualifiers(e.getQualifiers(), end) + e.getDataType() + " " + e.getName() + (e.getDataType().isArray() ? "[]"
				: "");
	}

	private static String qualifiers(CIMQualifier[] qualifiers, String end) {
		// The empty value makes an element without qualifiers give "", with no "[]" and no end
		// text.
		StringJoiner j = new StringJoiner(", ", "[", "]" + end).setEmptyValue("");
		for (CIMQualifier q : qualifiers) {
			Object v = q.getValue();
			String s = value(v, q.getDataType());
			// A Boolean true value prints as the bare name, as in [Key]. Array values follow the
			// name directly in braces. Anything else goes in parentheses, as in Rank(2).
			j.add(Boolean.TRUE.equals(v) ? q.getName() : q.getName() + (v instanceof Object[] ? s : "(" + s + ")"));
		}
		return j.toString();
	}

	/** Quoted by the type, not the value. */
	private static String value(Object v, CIMDataType t) {
		if (v instanceof Object[]) {
			StringJoiner j = new StringJoiner(", ", "{", "}");
			for (Object o : (Object[]) v)
				j.add(value(o, t));
			return j.toString();
		}
		// Backslashes are escaped first so that the backslashes added for quotes and newlines are
		// not doubled; a value holding a newline prints as \n.
		String s = String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
		String type = t.toString().toLowerCase();
		// Quoting depends on the lowercased type name, so a string value of type sint64 prints
		// bare. A null value prints as null without quotes, and a type whose name ends in " ref"
		// is double-quoted.
		return v == null ? s : type.equals("char16") ? "'" + s + "'"
				: type.matches("string|datetime|.* ref") ? "\"" + s + "\"" : s;
	}
}
