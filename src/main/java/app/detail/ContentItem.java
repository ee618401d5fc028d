package app.detail;

/** A row of the programs list: a title row (type 0) or a program card (type 1). */
public interface ContentItem {
    int getViewType();
}
