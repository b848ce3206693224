package org.taltanex.widget.rebind.form;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class HtmlFieldsRendererGenerator extends Generator {
    @Override
    public String generate(TreeLogger aLogger, GeneratorContext aContext, String aTypeName) throws UnableToCompleteException {
        try {
            return doGenerate(aLogger, aContext, aTypeName);
        } catch (Exception e) {
            aLogger.log(TreeLogger.ERROR, null, e);
            throw new UnableToCompleteException();
        }


    }


    public String doGenerate(TreeLogger aLogger, GeneratorContext aContext, String aTypeName) throws Exception {
        final TypeOracle typeOracle = aContext.getTypeOracle();

        final JClassType type = typeOracle.getType(aTypeName);
        final String packageName = type.getPackage().getName();
        final String simpleClassName = type.getSimpleSourceName();

        // creating a real class name by adding Impl to the model type name
        final String beanClassName = simpleClassName + "Impl";
        // For example, com.x.Form gives com.x.FormImpl.
        final String qualifiedBeanClassName = packageName + "." + beanClassName;


        // Now comes the part where I actually use GWT library
        // to generate source
        final SourceWriter srcWriter = getSourceWriter(aLogger, aContext, packageName, beanClassName, type);

        // not null source writer means that we need to write
        // source (our class does not exist yet)
        if (srcWriter == null) {
            // The existing class has the same name, so returning it still satisfies the binding.
            return qualifiedBeanClassName;
        }

        write(aLogger, srcWriter, typeOracle, type, aContext);


        // Without commit the generated unit is never handed to the compiler.
        srcWriter.commit(aLogger);

        return qualifiedBeanClassName;
    }


    protected SourceWriter getSourceWriter(TreeLogger aLogger, GeneratorContext aContext, String aPackage,
                                           String aClassName, JClassType aSuperType) {

        final PrintWriter printWriter = aContext.tryCreate(aLogger, aPackage, aClassName);


        // null PrintWriter means that the class does already exist,
        // and there is no point in generating source for it.
        if (printWriter == null) {
            return null;
        }

        // and here I finally use library that ships with GWT to, well,
        // generate source for the implementation class.
        ClassSourceFileComposerFactory comp =
                new ClassSourceFileComposerFactory(aPackage, aClassName);

        // adding imports
        addImports(comp);

        // now just a code to make our new class inherit from the model
        // (the model could be a class or an interface)

        if (aSuperType.isInterface() != null) {
            comp.addImplementedInterface(aSuperType.getQualifiedSourceName());
        } else {
            comp.setSuperclass(aSuperType.getQualifiedSourceName());
        }

        final SourceWriter writer = comp.createSourceWriter(aContext, printWriter);

        return writer;
    }


    protected void addImports(ClassSourceFileComposerFactory aComposer) {

        // no imports by default
    }


    protected void write(TreeLogger aLogger, SourceWriter aSrcWriter,
                         TypeOracle aOracle, JClassType aType, GeneratorContext aContext) throws Exception {

        aLogger.log(TreeLogger.INFO, "file name: " + aType.getName() + ".html");
        // The binary name is used because Class.forName needs '$' rather than '.' for nested
        // types.
        Class clazz = loadClass(aLogger,aType.getQualifiedBinaryName());
        // The name has no leading slash, so it resolves next to the class in its own package.
        InputStream is = clazz.getResourceAsStream(aType.getName() + ".html");
        aLogger.log(TreeLogger.INFO, "stream: " + is);

        // reading the html template next to the class and escaping it
        // so it can be embedded in a Java string literal
        String spec = getStreamAsString(is);
        // Backslashes become \\ and double quotes become \" so they cannot end or change the
        // generated string literal.
        spec = spec.replace("\\", "\\\\").replace("\"", "\\\"");
        // Line breaks become \n. Any of DEBUG, TRACE or SPAM takes the first branch, which also
        // puts each template line on its own source line.
        if (aLogger.isLoggable(TreeLogger.Type.DEBUG) || aLogger.isLoggable(TreeLogger.Type.TRACE) || aLogger.isLoggable(TreeLogger.Type.SPAM)) {
            spec = spec.replace("\n", "\\n\" +\n        \"");
        } else {
            spec = spec.replace("\n", "\\n");
        }

        // Every line printed between indent and outdent is nested one level inside the class body.
        aSrcWriter.indent();


        // generating the whole getHtmlTemplate() method body
        aSrcWriter.println("protected String getHtmlTemplate() {");
        aSrcWriter.println("    return \"" + spec + "\";");
        aSrcWriter.println("}");

        aSrcWriter.outdent();
    }


    /**
     * Returns null after logging an error when the class cannot be found.
     */
    private static Class loadClass(TreeLogger aLogger, String className) {
        try {
            aLogger.log(TreeLogger.INFO, "className: " + className);
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            aLogger.log(TreeLogger.Type.ERROR, "Could not find class '" + className + "'");
        }
        return null;
    }

    private static String getStreamAsString(InputStream is) throws IOException {
        StringWriter sw = new StringWriter();
        BufferedReader br = null;
        try {
            // No charset is given, so the template is decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            // readLine drops each line terminator, so each line is written back with a \n after it
            // and tokens on either side of a break stay apart.
            for (String line = null; (line = br.readLine()) != null; ) {
                sw.write(line);
                sw.write('\n');
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }

        return sw.toString();
    }

}
