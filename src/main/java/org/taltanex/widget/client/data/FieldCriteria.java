package org.taltanex.widget.client.data;

/**
 * A criteria expression. An expression is typically composed of the field name itself and an expression that should
 * be applied on that field. The format of this expression is dependant on the implementation that will execute the criteria.
 *
 */
public class FieldCriteria {

    /**
     * An immutable pair without null checks. The expression is passed through uninterpreted, and
     * the implementation executing the criteria parses it.
     */
    private final String fieldName;
    private final String expression;

    public FieldCriteria(String fieldName, String expression) {
        this.fieldName = fieldName;
        this.expression = expression;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getExpression() {
        return expression;
    }
}
