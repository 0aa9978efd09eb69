package app.activation;

public class ReportEntry {
    public final String label;
    public final String value;

    public ReportEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
