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
 * A titled section: a header bar with an icon and a title on the left and a tool component (a
 * tool bar, the "content" of the header) beside it, above the body panel. A click on the header
 * hides or shows the body, unless the section is made not collapsible.
 */
class CollapsiblePanel extends JPanel {

    private JPanel header;
    private JLabel titleLabel;
    private Component content;
    private Component body;
    private boolean collapsible = true;

    public CollapsiblePanel(String title, Component content, Component body) {
        super(new BorderLayout());
        titleLabel = new JLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")));
        header.add(titleLabel, BorderLayout.WEST);
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (collapsible && CollapsiblePanel.this.body != null) setExpanded(!CollapsiblePanel.this.body.isVisible());
            }
        });
        add(header, BorderLayout.NORTH);
        show(content);
        setBody(body);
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

    /** Puts the given tool component (usually a tool bar) in the header, beside the title. */
    public final void show(Component component) {
        if (content != null) header.remove(content);
        content = component;
        if (component != null) header.add(component, BorderLayout.CENTER);
        header.revalidate();
        header.repaint();
    }

    public final void setToolBar(Component toolBar) {
        show(toolBar);
    }

    public final void setProgress(Component toolBar) {
        show(toolBar);
    }

    public final void setViewer(Component toolBar) {
        show(toolBar);
    }

    public final void setToolBarVisible(boolean visible) {
        if (content != null) content.setVisible(visible);
    }

    /** The tool component of the header. */
    public final Component getContent() {
        return content;
    }

    /**
     * Puts the component in the section: as its body while it has none (or when it is the body
     * already), otherwise as the tool component of the header.
     */
    public final void setContent(Component component) {
        if (body == null || component == body) setBody(component);
        else show(component);
    }

    public final Component getPanel() {
        return body;
    }

    public final Component getContentPanel() {
        return body;
    }

    private void setBody(Component component) {
        if (body != null) remove(body);
        body = component;
        if (component != null) add(component, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public final void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public final void setExpanded(boolean expanded) {
        if (body != null) body.setVisible(expanded);
        revalidate();
    }

    public final void setCollapsed(boolean collapsed) {
        setExpanded(!collapsed);
    }
}
