package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A titled section: a header bar with an icon and a title on the left and a tool bar (or any other
 * component) beside it, above the content component. When collapsible, a click on the header
 * hides or shows the content.
 */
class CollapsiblePanel extends JPanel {

    private JPanel header;
    private JLabel titleLabel;
    private Component headerComponent;
    private Component content;
    private boolean collapsible;

    public CollapsiblePanel(String title, Component headerComponent, Component content) {
        super(new BorderLayout());
        titleLabel = new JLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")));
        header.add(titleLabel, BorderLayout.WEST);
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (collapsible && content != null) setExpanded(!content.isVisible());
            }
        });
        add(header, BorderLayout.NORTH);
        show(headerComponent);
        setContent(content);
    }

    public final void setTitle(String title) {
        titleLabel.setText(title);
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    public final void setHeaderText(String title) {
        setTitle(title);
    }

    public final void setText(String title) {
        setTitle(title);
    }

    public final void setStatusText(String title) {
        setTitle(title);
    }

    public final void setReportTitle(String title) {
        setTitle(title);
    }

    public final String getHeaderText() {
        return titleLabel.getText();
    }

    public final String getTitleText() {
        return titleLabel.getText();
    }

    public final void setIcon(Icon icon) {
        titleLabel.setIcon(icon);
    }

    public final void setHeaderIcon(Icon icon) {
        setIcon(icon);
    }

    public final void setTitleIcon(Icon icon) {
        setIcon(icon);
    }

    public final void setReportIcon(Icon icon) {
        setIcon(icon);
    }

    public final JPanel getHeader() {
        return header;
    }

    /** Puts the given component (usually a tool bar) in the header, beside the title. */
    public final void show(Component component) {
        if (headerComponent != null) header.remove(headerComponent);
        headerComponent = component;
        if (component != null) header.add(component, BorderLayout.CENTER);
        header.revalidate();
        header.repaint();
    }

    public final void setToolBarVisible(boolean visible) {
        if (headerComponent != null) headerComponent.setVisible(visible);
    }

    public final void setToolBar(Component toolBar) {
        show(toolBar);
    }

    public final void setProgress(Component toolBar) {
        show(toolBar);
    }

    public final Component getContent() {
        return content;
    }

    public final Component getPanel() {
        return content;
    }

    public final Component getContentPanel() {
        return content;
    }

    public final void setContent(Component component) {
        if (content != null) remove(content);
        content = component;
        if (component != null) add(component, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public final void setViewer(Component component) {
        setContent(component);
    }

    public final void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public final void setExpanded(boolean expanded) {
        if (content != null) content.setVisible(expanded);
        revalidate();
    }

    public final void setCollapsed(boolean collapsed) {
        setExpanded(!collapsed);
    }
}
