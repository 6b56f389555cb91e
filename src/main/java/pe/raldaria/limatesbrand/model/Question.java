/*
 * A question and its answer, fixed at construction since the class has no setters.
 */
package pe.raldaria.limatesbrand.model;

public class Question {
    private String question;
    private String answer;

    public Question(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
