package com.teltavex.cim.mof.compiler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifierType;

/**
 * Parses a MOF file in its constructor, calling the handler for each element in file order.
 */
public class MOFParser {
	/**
	 * The alternatives, in order: whitespace, a line comment, a block comment, a double-quoted
	 * string with backslash escapes, a single-quoted character, a run of word characters plus $ .
	 * + -, and otherwise any single character. DOTALL lets block comments and strings run over
	 * several lines.
	 */
	private static final Pattern TOKEN = Pattern.compile(
			"\\s+|//[^\n]*|/\\*.*?\\*/|\"[^\"\\\\]*(\\\\.[^\"\\\\]*)*\"|'[^'\\\\]*(\\\\.[^'\\\\]*)*'|[\\w$.+-]+|.",
			Pattern.DOTALL);
	private final MOFParserHandler mHandler;
	private final boolean mSingleFile;
	/**
	 * Keys are lowercased qualifier names, each mapped to its declared type.
	 */
	private final Map<String, CIMDataType> mQualifierTypes = new HashMap<>();
	/**
	 * Lowercased alias names, each mapped to the path of its instance.
	 */
	private final Map<String, CIMObjectPath> mAliases = new HashMap<>();
	private final StringBuilder mComment = new StringBuilder();
	private String mNamespace, mFile, mText, mTok;
	private int mPos;

	/** With singleFile an include pragma is reported, not followed. */
	public MOFParser(MOFParserHandler handler, String fileName, boolean singleFile) throws Exception {
		mHandler = handler;
		mSingleFile = singleFile;
		mNamespace = handler.getNamespace(null);
		parse(fileName);
	}

	private void parse(String fileName) throws Exception {
		mFile = fileName;
		// Each file, included ones too, is read as UTF-8 and scanned from position 0.
		mText = new String(Files.readAllBytes(Paths.get(fileName)), "UTF-8");
		mPos = 0;
		advance();
		// advance leaves mTok empty once only whitespace and comments remain.
		while (!mTok.isEmpty()) {
			// Captured before the element's first token is used up, so it holds only the comments
			// that come before this element.
			String comment = mComment.toString();
			if (accept("#"))
				pragma(comment);
			else if (accept("qualifier"))
				qualifierType(comment);
			else {
				List<CIMMutableQualifier> q = qualifiers();
				if (accept("class"))
					classDecl(comment, q);
				else if (expect("instance"))
					instance();
			}
		}
	}

	private void pragma(String comment) throws Exception {
		expect("pragma");
		String name = word();
		expect("(");
		// Any literal is allowed here and turned into text; string quotes have already been
		// removed.
		String value = String.valueOf(value());
		end(")");
		if (mHandler.processPragma(new CIMMutablePragma(comment, name, value)))
			return;
		if (name.equalsIgnoreCase("namespace"))
			mNamespace = mHandler.getNamespace(value);
		else if (name.equalsIgnoreCase("include") && !mSingleFile) {
			String file = mFile, text = mText, tok = mTok;
			int pos = mPos;
			// The path is relative to the including file's folder, so "q.mof" included from
			// /d/m.mof reads /d/q.mof. A bare file name has no parent, and the value is used as it
			// is.
			parse(new File(new File(file).getParentFile(), value).getPath());
			mFile = file;
			mText = text;
			mTok = tok;
			mPos = pos;
		}
	}

	private void qualifierType(String comment) throws Exception {
		String name = word();
		expect(":");
		// The type name is followed by an optional [] or [n].
		CIMDataType type = new CIMDataType(word(), array());
		Object value = accept("=") ? value() : null;
		expect(",");
		expect("scope");
		String[] scopes = words();
		// Without a Flavor clause the flavors are an empty array.
		String[] flavors = accept(",") && expect("flavor") ? words() : new String[0];
		end(";");
		// Stored before the handler is called, so any later qualifier with this name, in any case,
		// takes this type.
		mQualifierTypes.put(name.toLowerCase(), type);
		mHandler.processQualifierType(new CIMMutableQualifierType(comment, new CIMQualifierType<Object>(
				new CIMObjectPath(name, mNamespace), type, value, scopes, flavors)));
	}

	private void classDecl(String comment, List<CIMMutableQualifier> qualifiers) throws Exception {
		String name = word();
		String superClass = accept(":") ? word() : null;
		List<CIMProperty> properties = new ArrayList<>();
		List<CIMMethod> methods = new ArrayList<>();
		expect("{");
		// Each member is qualifiers, a type that may carry ref, and a name; a following "(" makes
		// it a method.
		while (!accept("}")) {
			List<CIMMutableQualifier> q = qualifiers();
			String type = refType(), feature = word();
			if (accept("(")) {
				List<CIMProperty> parameters = new ArrayList<>();
				while (!accept(")")) {
					// Commas between parameters are optional, since accept does not throw when one
					// is missing.
					parameters.add(property(qualifiers(), refType(), word()));
					accept(",");
				}
				// The return type is never an array.
				methods.add(new CIMMethod(feature, new CIMDataType(type, false), CIMMutableQualifier.toArray(q),
						parameters.toArray(new CIMProperty[0])));
			} else
				properties.add(property(q, type, feature));
			expect(";");
		}
		end(";");
		// The class is built without qualifiers; CIMMutableClass keeps the list and adds it when
		// getCIMClass is called.
		mHandler.processClass(new CIMMutableClass(comment, new CIMClass(new CIMObjectPath(name, mNamespace), superClass,
				null, properties.toArray(new CIMProperty[0]), methods.toArray(new CIMMethod[0])), qualifiers));
	}

	private CIMProperty property(List<CIMMutableQualifier> qualifiers, String type, String name) throws Exception {
		// The array suffix comes after the name, and an "=" after that brings a default value.
		CIMDataType t = new CIMDataType(type, array());
		return new CIMProperty(name, t, accept("=") ? value() : null, CIMMutableQualifier.toArray(qualifiers));
	}

	private void instance() throws Exception {
		expect("of");
		String className = word();
		// Lowercased to match the lowercased lookup in value.
		String alias = accept("as") ? word().toLowerCase() : null;
		List<CIMProperty> properties = new ArrayList<>();
		expect("{");
		while (!accept("}")) {
			String name = word();
			expect("=");
			CIMMutableValue v = new CIMMutableValue();
			v.setValue(value());
			// The type guessed from the literal may be replaced by the handler, for example with
			// the declared type from the class, before the CIMProperty is built.
			CIMMutableProperty p = new CIMMutableProperty(name, className, v);
			mHandler.fixInstanceProperty(name, p);
			properties.add(p.getCIMProperty());
			expect(";");
		}
		end(";");
		CIMProperty[] p = properties.toArray(new CIMProperty[0]);
		// Every property is passed to the path as a key.
		CIMObjectPath path = new CIMObjectPath(className, mNamespace, p);
		if (alias != null)
			mAliases.put(alias, path);
		mHandler.processInstance(new CIMMutableInstance(new CIMInstance(path, p)));
	}

	private List<CIMMutableQualifier> qualifiers() throws Exception {
		List<CIMMutableQualifier> list = new ArrayList<>();
		// The first entry needs "[" and later ones need ","; when there is no "[", nothing is used
		// up and the list is empty.
		while (accept(list.isEmpty() ? "[" : ",")) {
			CIMMutableQualifier q = new CIMMutableQualifier();
			q.setName(word());
			CIMMutableValue v = new CIMMutableValue();
			boolean parenthesized = accept("(");
			// A qualifier without parentheses or braces is Boolean true, as with [Key]; braces
			// give an array directly, as in Name{...}.
			v.setValue(parenthesized || mTok.equals("{") ? value() : Boolean.TRUE);
			if (parenthesized)
				expect(")");
			// The type is taken from a qualifier type declared earlier in this parse, then from
			// the handler, and last from the literal.
			CIMDataType t = mQualifierTypes.get(q.getName().toLowerCase());
			if (t == null)
				t = mHandler.getQualifierTypeDataType(q.getName());
			q.setType(t != null ? t : v.getDataType());
			q.setValue(v);
			list.add(q);
		}
		if (!list.isEmpty())
			expect("]");
		return list;
	}

	private Object value() throws Exception {
		// Elements are parsed recursively; commas are optional and a trailing one is allowed.
		if (accept("{")) {
			List<Object> list = new ArrayList<>();
			while (!accept("}")) {
				list.add(value());
				accept(",");
			}
			return list.toArray();
		}
		String t = word();
		if (t.startsWith("\"")) {
			// Adjacent strings are joined: "ab" "cd" drops the closing quote of the first and the
			// opening quote of the second, giving "abcd".
			while (mTok.startsWith("\""))
				t = t.substring(0, t.length() - 1) + word().substring(1);
			return unescape(t);
		}
		if (t.startsWith("'"))
			return unescape(t).charAt(0);
		if (mAliases.containsKey(t.toLowerCase()))
			return mAliases.get(t.toLowerCase());
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
			return Boolean.valueOf(t);
		if (t.equalsIgnoreCase("null"))
			return null;
		try {
			// A dot means Double, and anything else goes to Long.decode, which also takes a sign
			// and 0x or leading-0 forms. So "1" gives 1L and "1.5" gives 1.5.
			return t.contains(".") ? (Object) Double.valueOf(t) : Long.decode(t);
		} catch (NumberFormatException e) {
			throw error("bad value " + t);
		}
	}

	private static String unescape(String t) {
		// Removes the surrounding quotes and then applies Java escape rules through
		// String.translateEscapes.
		return t.substring(1, t.length() - 1).translateEscapes();
	}

	private String refType() throws Exception {
		String type = word();
		// "A REF R" gives the type "A REF".
		return accept("ref") ? type + " REF" : type;
	}

	private boolean array() throws Exception {
		boolean array = accept("[");
		// Allows both [] and [n]; the bound is read and dropped.
		if (array && !accept("]")) {
			word();
			expect("]");
		}
		return array;
	}

	private String[] words() throws Exception {
		List<String> list = new ArrayList<>();
		expect("(");
		do
			list.add(word());
		while (accept(","));
		expect(")");
		return list.toArray(new String[0]);
	}

	private String word() throws Exception {
		String t = mTok;
		// Only identifier-like or quoted tokens count as words; punctuation and end of input
		// throw.
		if (!t.matches("[\\w$.+-]+|\".*\"|'.*'"))
			throw error("unexpected " + found());
		advance();
		return t;
	}

	private boolean accept(String s) {
		// Matching ignores case, so Class and CLASS work too. At end of input the empty token
		// matches no keyword.
		if (!mTok.equalsIgnoreCase(s))
			return false;
		advance();
		return true;
	}

	/**
	 * Returns true so that it can be used inside conditions, as with the flavor clause.
	 */
	private boolean expect(String s) throws Exception {
		if (!accept(s))
			throw error("expected " + s + " but found " + found());
		return true;
	}

	/** Expects the last token of an element; the comments read next belong to the next element. */
	private void end(String s) throws Exception {
		mComment.setLength(0);
		expect(s);
	}

	private void advance() {
		Matcher m = TOKEN.matcher(mText);
		// Searches from mPos, skips whitespace, appends comments with a newline after each, and
		// stops at the first other token with mPos after it. When nothing is left, mTok stays "".
		for (mTok = ""; mTok.isEmpty() && m.find(mPos); mPos = m.end())
			if (m.group().startsWith("//") || m.group().startsWith("/*"))
				mComment.append(m.group()).append('\n');
			else if (!m.group().isBlank())
				mTok = m.group();
	}

	private String found() {
		return mTok.isEmpty() ? "end of file" : mTok;
	}

	private ParseException error(String message) {
		// The line is the count of newline-separated pieces before mPos, which is past the
		// lookahead token. For "class A {\n string x\n};" the missing ";" is reported at the "}",
		// giving ":3: expected ;".
		return new ParseException(mFile + ":" + mText.substring(0, mPos).split("\n", -1).length + ": " + message, mPos);
	}
}
